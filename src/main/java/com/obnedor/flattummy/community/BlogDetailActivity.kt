/*
 * Shows one blog article passed in through the launching intent: category label, tags, title,
 * header image and HTML body. onCreate sets the layout, hides the action bar and attaches the
 * swipe gesture. It then calls init, which binds the views, reads the extras and fills the screen
 * through setBlogDetailsData. The body is rendered in a transparent WebView, wrapped in a small
 * HTML page that adds a stylesheet.
 */
package com.obnedor.flattummy.community

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.model.Article
import com.obnedor.flattummy.utility.ResizableImageView
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SwipeBackGesture
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BlogDetailActivity : AppCompatActivity() {

    var catFilter: String? = ""
    lateinit var blog: Article
    lateinit var tvCatFilter: SFProTextView
    lateinit var tvTitle: SFProTextView
    lateinit var webDesc: WebView
    lateinit var tvTag: SFProTextView
    lateinit var ivBlog: ResizableImageView
    lateinit var imbtnClose: ImageButton
    lateinit var imbtnReload: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_blog_detail)

        supportActionBar!!.hide()

        SwipeBackGesture(this@BlogDetailActivity, false)


        init()
    }

    private fun init() {

        tvCatFilter = findViewById(R.id.tv_categorty)
        tvTitle = findViewById(R.id.tv_title)
        webDesc = findViewById(R.id.tv_web)
        tvTag = findViewById(R.id.tv_tag)
        ivBlog = findViewById(R.id.iv_image)
        imbtnClose = findViewById(R.id.imbtnClose)
        imbtnReload = findViewById(R.id.imbtnRestart)
        // The reload button is hidden on this screen, and only the close button gets a listener.
        imbtnReload.visibility = View.GONE
        webDesc.setScrollContainer(false)
        webDesc.setBackgroundColor(Color.TRANSPARENT)


        val extras = intent.extras
        // Without extras, blog stays uninitialised and the views keep their layout defaults.
        if (extras != null) {
            blog = extras.getSerializable("data") as Article
            catFilter = extras.getString("category_filter")

            setBlogDetailsData(blog, catFilter)
        }


        onClicklistner()
    }

    private fun onClicklistner() {

        imbtnClose.setOnClickListener {
            finish()
        }
    }

    private fun setBlogDetailsData(blog: Article, catFilter: String?) {

        tvCatFilter.text = catFilter
        tvTag.text = blog.tags
        tvTitle.text = blog.title

        Glide.with(this).load(Uri.parse(blog.image)).into(ivBlog)


        Log.e("body_html",blog.body_html)

        // The date is formatted as eight digits, day then month then year, and appended as the
        // stylesheet URL's query, so the requested URL changes once per calendar day.
        val sdf = SimpleDateFormat("ddMMyyyy", Locale.US)
        val dayStamp = sdf.format(Date())

        val htmlLoadData = "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'><link type='text/css' href='https://cdn.shopify.com/s/files/1/0235/9231/t/83/assets/in-app.scss.css?$dayStamp' rel='stylesheet'></head><body>" + blog.body_html + "</body></html>"
        // The base URL is only a placeholder, and the absolute stylesheet link does not depend on
        // it. The empty final argument sets no history URL.
        webDesc.loadDataWithBaseURL("fake://not/needed", htmlLoadData, "text/html", "utf-8", "")



    }


}
