/*
 * Shows post categories as a single-choice list, either to filter the forum feed or to pick a
 * category while writing a post, and returns the tapped row. init binds the list and the back
 * button, reads "type", "selected_str" and "filterList", and passes them to setFilterList.
 * setFilterList builds marked rows according to the type and installs PostCategoryFilterAdapter. A
 * tap ends in sendResultBackOnFilterScreen, which returns the row's name and id with RESULT_OK and
 * finishes.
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
import com.obnedor.flattummy.community.adapter.PostCategoryFilterAdapter
import com.obnedor.flattummy.community.model.Category
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture

class FilterPostCategorySelectionActivity : AppCompatActivity() {
    var type: String? = ""
    var selectedStr: String = ""
    lateinit var rvPostCategoryFilter: RecyclerView
    var pref: Prefs? = null
    /**
     * Rows shown in the list. Only the "forum" and "writePost" types fill it; any other type
     * leaves it empty, so no adapter is set.
     */
    var arrFilter = ArrayList<Category>()
    lateinit var imbtnBack: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter_forum_post_selection)

        SwipeBackGesture(this, false)
        init()
    }

    private fun init() {
        supportActionBar!!.hide()

        rvPostCategoryFilter = findViewById(R.id.rv_post_category_filter)
        rvPostCategoryFilter.setHasFixedSize(true)
        rvPostCategoryFilter.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvPostCategoryFilter.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        imbtnBack = findViewById(R.id.imbtnBack)
        imbtnBack.setOnClickListener { finish() }

        if (intent.extras != null) {
            type = intent.extras!!.getString("type")
            selectedStr = intent.extras!!.getString("selected_str")!!
            val filterList: ArrayList<Category> =
                intent.extras!!.getSerializable("filterList") as ArrayList<Category>
            setFilterList(filterList, type!!)
        }
    }

    private fun setFilterList(filterList: ArrayList<Category>, type: String) {
        arrFilter = ArrayList<Category>()

        // Forum mode puts an "All" row first. Its id is "0" when a real category is selected, and
        // "" when "All" or nothing is. So the id JoinCommunityFragment gets back for "All" depends
        // on the previous selection.
        if (type == "forum") {
            if (selectedStr != "" && selectedStr != "All") {
                arrFilter.add(Category("0", "All", false))
            } else {
                arrFilter.add(Category("", "All", true))
            }

             for (i in filterList.indices) {

                var category = filterList[i]

                // Categories are matched by name, so every category with the selected name is
                // marked.
                if(selectedStr == category.name){
                    arrFilter.add(Category(category.id, category.name, true))
                }else{
                    arrFilter.add(Category(category.id, category.name, false))
                }
            }
        }

        // Write-post mode has no "All" row. With an empty selection and categories [A, B],
        // selectedStr becomes "A", so A is the marked row and is passed to the adapter as the
        // selection.
        if (type == "writePost") {
            // Preselect the first category when nothing was chosen yet
            if (selectedStr == "" && filterList.size > 0){
                selectedStr = filterList[0].name
            }

            for (i in filterList.indices) {
                var category = filterList[i]

                if (selectedStr == "" && i == 0) {
                    arrFilter.add(Category(category.id, category.name, true))
                } else if (selectedStr == category.name) {
                    arrFilter.add(Category(category.id, category.name, true))
                } else {
                    arrFilter.add(Category(category.id, category.name, false))
                }
            }
        }

        setAdapterData(type)
    }


    private fun setAdapterData(type: String) {
        // An empty arrFilter, such as write-post mode with no categories, leaves the list without
        // an adapter.
        if (arrFilter.size > 0) {
            rvPostCategoryFilter.adapter =
                PostCategoryFilterAdapter(
                    arrFilter,
                    this, selectedStr,
                    object : PostCategoryFilterAdapter.OnItemClickListener {
                        override fun onItemClick(name: String, id: String, position: Int) {
                            sendResultBackOnFilterScreen(name, id)
                        }
                    })
        }
    }

    private fun sendResultBackOnFilterScreen(name: String, id: String) {
        var intent = Intent()
        intent.putExtra("result", name)
        // Same result keys as the blog filter; JoinCommunityFragment reads them for request code
        // 12.
        intent.putExtra("id", id)
        setResult(RESULT_OK, intent)
        finish()
    }
}
