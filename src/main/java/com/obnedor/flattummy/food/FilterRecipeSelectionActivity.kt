/*
 * Lets the user pick one value for a recipe filter and hands it back to the screen that started
 * it. The caller's "type" extra picks one of four string arrays: diet, type, calories or time. The
 * "selected_str" extra goes to the adapter along with that array. Tapping a row returns the tapped
 * value under "result" with RESULT_OK and closes the screen. The back button closes it without
 * setting a result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.obnedor.flattummy.food

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.adapter.ReceipesFilterAdapter
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture
import java.util.Locale

class FilterRecipeSelectionActivity : AppCompatActivity() {

    var rvReceipesFilter: RecyclerView? = null
    lateinit var imbtnBack: ImageButton
    /**
     * Holds the caller's "type" extra, and stays "" when the activity is started with no extras at
     * all.
     */
    var type : String? = ""
    var selectedStr  = ""
    var pref: Prefs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filterrecipe_selection)
        SwipeBackGesture(this@FilterRecipeSelectionActivity, false)
        init()
    }

    private fun init() {
        supportActionBar!!.hide()

        rvReceipesFilter = findViewById(R.id.rv_receipes_filter)
        rvReceipesFilter!!.setHasFixedSize(true)
        rvReceipesFilter!!.addItemDecoration(DividerItemDecoration(this@FilterRecipeSelectionActivity, DividerItemDecoration.VERTICAL))
        rvReceipesFilter!!.layoutManager = LinearLayoutManager(this@FilterRecipeSelectionActivity,
                RecyclerView.VERTICAL, false)
        imbtnBack = findViewById(R.id.imbtnBack)
        imbtnBack.setOnClickListener { finish() }

        val bundle = intent.extras
        if (bundle != null) {
            type = bundle.getString("type")
            // Whenever extras exist, "selected_str" must be among them, because the !! throws when
            // getString returns null.
            selectedStr = bundle.getString("selected_str")!!
            setAdapterData(type!!)
        }
    }

    private fun setAdapterData(type : String) {
        var array:Array<String>? = null
        // The key is lowercased before matching, so "Diet", "diet" and "DIET" all load
        // R.array.diet.
        when(type.lowercase(Locale.getDefault())){
            "diet" -> array = resources.getStringArray(R.array.diet)
            "type" -> array = resources.getStringArray(R.array.diettype)
            "calories" -> array = resources.getStringArray(R.array.calories)
            "time" -> array  = resources.getStringArray(R.array.preparationtime)
            else -> {
                array = null
                // An unknown key leaves array null, so the check below sets no adapter.
                print("No Array Found")
            }
        }
        // A null or empty array sets no adapter, and the list stays blank with nothing for the
        // user to tap.
        if (array!= null && array.size > 0){
            val adapter = ReceipesFilterAdapter(array, this@FilterRecipeSelectionActivity, selectedStr, object : ReceipesFilterAdapter.OnItemClickListener {
                override fun onItemClick(value: String, position: Int) {
                    sendResultBackOnFilterScreen(value)
                }
            })
            rvReceipesFilter!!.adapter = adapter
        }
    }

    /**
     * Puts the tapped value under the "result" key, which is where the calling screen reads it
     * from its activity result.
     */
    private fun sendResultBackOnFilterScreen(result: String) {

        val intent = Intent()
        intent.putExtra("result",result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
