/*
 * Shows a single-choice list of blogs for filtering the community blog feed, and returns the row
 * the user taps. init reads the "type", "selected_str" and "filterList" extras and passes the
 * blogs to setFilterList, which builds marked rows and installs BlogFilterAdapter. A tap reaches
 * sendResultBackOnFilterScreen through the adapter's listener; it sets RESULT_OK with the row's
 * name and id and closes the screen.
 */
package com.obnedor.flattummy.community

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.adapter.BlogFilterAdapter
import com.obnedor.flattummy.community.model.Blog
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture

class FilterCommunitySelectionActivity : AppCompatActivity() {
    var type: String? = ""
    var selectedStr: String = ""
    var rvReceipesFilter: RecyclerView? = null
    var pref: Prefs? = null
    /**
     * Rows shown in the list. setFilterList rebuilds it from scratch, with the "All" row always at
     * index 0.
     */
    var arrFilter = ArrayList<Blog>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter_community_selection)

        supportActionBar!!.hide()
        SwipeBackGesture(this, false)

        init()
        onClickListener()
    }

    private fun init() {
        rvReceipesFilter = findViewById(R.id.rv_receipes_filter)
        rvReceipesFilter!!.setHasFixedSize(true)
        rvReceipesFilter!!.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvReceipesFilter!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Without extras no adapter is set and the list stays blank.
        if (intent.extras != null) {
            type = intent.extras!!.getString("type")
            selectedStr = intent.extras!!.getString("selected_str")!!
            val filterList: ArrayList<Blog> =
                intent.extras!!.getSerializable("filterList") as ArrayList<Blog>
            setFilterList(filterList)
        }
    }

    fun onClickListener() {
        findViewById<ImageButton>(R.id.imbtnClose).setOnClickListener { finish() }
    }

    private fun setFilterList(filterList: ArrayList<Blog>) {
        arrFilter = ArrayList()
        // "All" is marked when nothing or "All" was chosen. For example, selected_str "Recipes"
        // leaves "All" unmarked and marks the blog titled "Recipes". The "All" row's id is empty;
        // on an "All" result JoinCommunityFragment reloads every blog, so that id is not used.
        if(selectedStr != "" && selectedStr != "All"){
            arrFilter.add(Blog("","All","All",false))
        }else{
            arrFilter.add(Blog("","All","All",true))
        }
        for (i in filterList.indices) {
            var blog = filterList[i]

            // Matching is by title, so every blog with the chosen title is marked.
            if(selectedStr == blog.title){
                arrFilter.add(Blog(blog.id, blog.handle, blog.title, true))
            }else{
                arrFilter.add(Blog(blog.id, blog.handle, blog.title, false))
            }
        }

        setAdapterData()
    }

    private fun setAdapterData() {
        // After setFilterList, arrFilter holds at least the "All" row, so this branch always sets
        // an adapter.
        if (arrFilter.size > 0) {
            rvReceipesFilter!!.adapter =
                BlogFilterAdapter(arrFilter, this, selectedStr, object : BlogFilterAdapter.OnItemClickListener {
                    override fun onItemClick(name: String, id: String, position: Int) {
                        sendResultBackOnFilterScreen(name, id)
                    }
                })
        }
    }

    private fun sendResultBackOnFilterScreen(name: String, id: String) {
        var intent = Intent()
        // These keys are the ones JoinCommunityFragment.onActivityResult reads for request code
        // 11.
        intent.putExtra("result", name)
        intent.putExtra("id", id)
        setResult(RESULT_OK, intent)
        finish()
    }

}
