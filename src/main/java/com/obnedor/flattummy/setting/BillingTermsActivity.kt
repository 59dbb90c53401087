/*
 * Shows one of three legal texts chosen by the "title" string extra. "Billing Terms" hides the
 * WebView and shows a static text view. "Privacy Policy" loads a bundled HTML asset, and any other
 * title loads the terms-and-conditions asset. A progress dialog is shown before any content
 * appears. It is dismissed either in onPageFinished of the inner WebViewClient after an asset
 * load, or directly in the posted block for the billing case, where nothing loads. Links tapped
 * inside the pages go through the same client. Mail links open a mail app, phone links open the
 * dialer, and everything else stays in the WebView.
 */
package com.obnedor.flattummy.setting

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SwipeBackGesture

class BillingTermsActivity : AppCompatActivity() {

    lateinit var imbtnBack: ImageButton
    lateinit var webView: WebView
    lateinit var pageTitle: String
    lateinit var progressDialogHelper: ProgressDialogHelper

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_health_and_support)
        supportActionBar!!.hide()
        SwipeBackGesture(this, false)
        // init must run first, because onClicklistener reads the lateinit imbtnBack that init
        // assigns; reversing the order throws UninitializedPropertyAccessException.
        init()
        onClicklistener()

    }

    private fun init() {
        val tv_Headertitle: FuturaTextview = findViewById(R.id.tv_Headertitle)
        imbtnBack = findViewById(R.id.imbtnBack)
        webView = findViewById(R.id.webView)
        webView.setBackgroundColor(Color.TRANSPARENT)
        // Callers must pass a String extra named "title". Without extras or that key, the !!
        // operators throw and the screen crashes.
        val extras = intent.extras!!
        pageTitle = extras.getString("title")!!
        tv_Headertitle.text = pageTitle
        Log.e("title", pageTitle)
        // The title is matched against exact English literals. A caller passing, say, a translated
        // title falls through to the terms-and-conditions branch.
        if (pageTitle == "Billing Terms") {
            Log.e("innner", "innner")
            webView.visibility = View.GONE
            findViewById<SFProTextView>(R.id.tv_desc).visibility = View.VISIBLE
            val tv_title: FuturaTextview = findViewById(R.id.tv_title)
            tv_title.text = resources.getString(R.string.billing_terms)
        } else {
            Log.e("elsee", "elseee")
            webView.visibility = View.VISIBLE
            findViewById<SFProTextView>(R.id.tv_desc).visibility = View.GONE
        }
        progressDialogHelper = ProgressDialogHelper(this)

        webView.settings.javaScriptEnabled = true
        // The dialog is shown for every title. In the billing branch no page ever loads, so
        // onPageFinished will not fire, and that branch has to dismiss the dialog itself.
        progressDialogHelper.show()
        // The client is set before any loadUrl call, so the first page's onPageFinished reaches
        // it.
        webView.webViewClient = MyWebViewClient()
        // post queues the block to run later on the UI thread, after onCreate has returned.
        webView.post(Runnable {
            Log.e("webView", "webView")
            if (pageTitle == "Privacy Policy") {
                val tv_title: FuturaTextview = findViewById(R.id.tv_title)
                tv_title.text = resources.getString(R.string.setting_privacy_policy)
                webView.loadUrl("file:///android_asset/PrivacyPolicy.html")
            } else if (pageTitle == "Billing Terms") {
                if (progressDialogHelper.isShowing) {
                    progressDialogHelper.dismiss()
                }
                val tv_title: FuturaTextview = findViewById(R.id.tv_title)
                tv_title.text = resources.getString(R.string.billing_terms)
            } else {
                val tv_title: FuturaTextview = findViewById(R.id.tv_title)
                tv_title.text = resources.getString(R.string.setting_termscondition)
                webView.loadUrl("file:///android_asset/Terms_Conditions.html")
            }
        })
    }

    fun onClicklistener() {
        imbtnBack.setOnClickListener(View.OnClickListener { finish() })
    }

    private inner class MyWebViewClient : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // contains matches "mailto:" anywhere in the URL, while the tel check below only
            // matches at the start.
            if (url.contains("mailto:")) {
                view.getContext().startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                )
                return true
            } else if (url.startsWith("tel:")) {
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
                return true
            }
            // Returning true after loading the URL ourselves keeps plain links inside this WebView
            // instead of handing them to a browser.
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The dialog is only dismissed while the activity is not finishing.
            if (!isFinishing) {
                if (progressDialogHelper != null && progressDialogHelper.isShowing) {
                    progressDialogHelper.dismiss()
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // The raw WebView error description is shown as is.
            Toast.makeText(applicationContext, description, Toast.LENGTH_SHORT).show()
        }

        /**
         * This overload is also reported for failed subresources, not only the main page, so any
         * failed resource can produce a toast through the delegation below.
         */
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Redirect to the deprecated overload
            onReceivedError(
                view,
                error.errorCode,
                error.description.toString(),
                request.url.toString()
            )
        }
    }
}
