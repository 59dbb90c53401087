/*
 * Lets the user write a community post with a title, a category and a body, and sends it to
 * WritePostWS as a map of strings. Categories come from the shared PostCategoryList. The first one
 * is preselected, and another can be picked in FilterPostCategorySelectionActivity, which returns
 * its choice under request code 31. The activity passes itself as the WritePostListener, so
 * getWritePostResponse handles the reply.
 */
package com.obnedor.flattummy.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.listener.WritePostListener
import com.obnedor.flattummy.community.model.PostCategoryList
import com.obnedor.flattummy.community.model.WritePost
import com.obnedor.flattummy.community.webservice.WritePostWS
import com.obnedor.flattummy.rateapp.RateActivity
import com.obnedor.flattummy.utility.ConnectionDetector
import com.obnedor.flattummy.utility.DateUtils
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SFRegularEdittext
import com.obnedor.flattummy.utility.SwipeBackGesture

class WritePostActivity : AppCompatActivity(), WritePostListener {
    var tvCategory: SFProTextView? = null
    var etPostTitle: SFRegularEdittext? = null
    var etWritePost: SFRegularEdittext? = null
    var llChooseCategory: LinearLayout? = null
    var rlPost: RelativeLayout? = null
    /**
     * This is the category id sent with the post. It stays empty until init finds a category or
     * the picker returns one.
     */
    var catId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_post)
        supportActionBar!!.hide()
        SwipeBackGesture(this, false)
        init()
    }

    fun init() {
        llChooseCategory = findViewById(R.id.ll_choose_cat)
        tvCategory = findViewById(R.id.tv_choose_cat)
        etPostTitle = findViewById(R.id.et_blog_tile)
        etWritePost = findViewById(R.id.et_write_post)
        rlPost = findViewById(R.id.rel_post)
        // Preselects the first shared category so a post can go out without opening the picker. If
        // the list is empty, the label and catId keep their defaults.
        if (PostCategoryList.arrPostCategory!=null && PostCategoryList.arrPostCategory.size>0) {
            tvCategory!!.text = PostCategoryList.arrPostCategory.get(0).name
            catId = PostCategoryList.arrPostCategory.get(0).id
        }
        tvCategory!!.setOnClickListener {
            if (PostCategoryList.arrPostCategory!=null && PostCategoryList.arrPostCategory.size>0) {
                val pickerIntent = Intent(this@WritePostActivity, FilterPostCategorySelectionActivity::class.java)
                pickerIntent.putExtra("type", "writePost")
                pickerIntent.putExtra("selected_str", tvCategory!!.text.toString())
                // Passes the whole list and the current label so the picker can mark the current
                // choice. The code 31 must match the check in onActivityResult.
                pickerIntent.putExtra("filterList", PostCategoryList.arrPostCategory)
                startActivityForResult(pickerIntent, 31)
            } else
                Toast.makeText(this@WritePostActivity, "No Category Found", Toast.LENGTH_SHORT).show()
        }

        rlPost!!.setOnClickListener {
            // Connectivity is checked before validation, so an offline tap shows only the toast
            // and no field errors.
            if (ConnectionDetector.isConnectingToInternet(this@WritePostActivity)) {
                if (isValid()){
                    var map = HashMap<String,String>()
                    map.put("title", etPostTitle!!.text.toString())
                    map.put("raw", etWritePost!!.text.toString())
                    map.put("category", catId!!)
                    // Each field goes out as a string under these keys, and created_at is today's
                    // date from DateUtils.
                    map.put("created_at", DateUtils.getCurrentDateInYYYYddMMFormat())
                    WritePostWS().writePost(this, this, map)
                }
            } else
                Toast.makeText(this@WritePostActivity, "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT).show()
        }

        val ivClose = findViewById<ImageButton>(R.id.imbtnClose)
        ivClose.setOnClickListener {
            finish()
        }
    }

    /**
     * Checks the title, then the category label, then the body, and stops at the first blank one,
     * counting whitespace as blank. That field gets an error and focus, and the later fields are
     * not flagged.
     */
    private fun isValid() : Boolean{
        if (etPostTitle!!.text.toString().trim().length == 0){
            etPostTitle!!.error = "Please fill in Post Title"
            etPostTitle!!.requestFocus()
            return false
        }
        else if (tvCategory!!.text.toString().trim().length == 0){
            tvCategory!!.error = "Please choose category"
            tvCategory!!.requestFocus()
            return false
        }
        else if (etWritePost!!.text.toString().trim().length == 0){
            etWritePost!!.error = "Please fill in Write Post"
            etWritePost!!.requestFocus()
            return false
        }
        else
            return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 31 && resultCode == Activity.RESULT_OK) {
            // The picker returns the label under "result" and the id under "id", and both replace
            // the current choice.
            tvCategory!!.text = data!!.extras!!.getString("result")
            catId = data.extras!!.getString("id")
        }
    }

    override fun getWritePostResponse(arrayWritePost: ArrayList<WritePost>) {
        super.getWritePostResponse(arrayWritePost)
        // A non-empty list counts as success: RESULT_OK with an empty "result" extra goes back to
        // the caller, and the screen closes. An empty list leaves the screen open.
        if (arrayWritePost.size>0){
            val resultIntent = Intent()
            resultIntent.putExtra("result", "")
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
        // This runs on every response, empty or not, and opens the rate screen when remindlater is
        // set.
        if (Prefs(this@WritePostActivity).remindlater)
            GotoOtherActivity().GoTo(this@WritePostActivity, RateActivity::class.java)
    }
}
