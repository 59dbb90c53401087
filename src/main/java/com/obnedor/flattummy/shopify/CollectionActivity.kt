/*
 * Lists the collections held by ShopifyFragment.collectiontList and returns the position the user
 * taps to the activity that started this screen. initView copies the shared list into
 * collectionList, which backs the CollectionAdapter, and clickListner wires the row taps and the
 * back button. A tap sets RESULT_OK with a "position" extra and finishes, while back finishes with
 * no result set.
 */
package com.obnedor.flattummy.shopify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.adapter.CollectionAdapter
import com.obnedor.flattummy.shopify.model.Collection
import com.obnedor.flattummy.utility.SwipeBackGesture

class CollectionActivity : AppCompatActivity() {

    lateinit var recyclerView: RecyclerView
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    lateinit var mAdapter: CollectionAdapter
    /**
     * Filled once in initView from the shared list in the same order, so a returned position
     * indexes that shared list; later changes to the shared list do not show up here.
     */
    var collectionList: ArrayList<Collection> = ArrayList<Collection>()
    private val imbtnBack by lazy { findViewById<ImageButton>(R.id.imbtnBack) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopify_collectionlist)
        getSupportActionBar()!!.hide()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        shareViewShopFirebase()

        initView()
    }

    private fun initView() {
        recyclerView = findViewById(R.id.rv_collectionlist)
        val array_collection = ShopifyFragment.collectiontList
        // When the shared list is null, the screen simply shows no rows.
        if (array_collection != null) {
            collectionList.addAll(array_collection)
        }
        mAdapter = CollectionAdapter( collectionList)
        val mLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView.setLayoutManager(mLayoutManager)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(mAdapter)

        SwipeBackGesture(this,false)

        clickListner()
    }

    private fun clickListner() {


        mAdapter.setOnItemClickListner(object : CollectionAdapter.OnItemClickListner {

            override fun onItemClick(position: Int) {
               val result = Intent()
                // The position is an index into collectionList, which copies the shared list in
                // the same order, so the caller can use it directly on that list.
                result.putExtra("position",position)
                setResult(Activity.RESULT_OK,result)
                finish()
            }

        })

        // Finishing without setResult leaves the default RESULT_CANCELED, so the caller receives
        // no position.
        imbtnBack.setOnClickListener {
            finish()
        }

    }
    fun shareViewShopFirebase() {
        var bundle: Bundle = Bundle()
        // Logs the same view_shop event with an empty bundle that CartActivity sends;
        // mFirebaseAnalytics must be set in onCreate first.
        mFirebaseAnalytics!!.logEvent("view_shop", bundle)
    }



}
