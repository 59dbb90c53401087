package com.obnedor.flattummy.subscription

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.SwipeBackGesture

/**
 * Shows the web payment page given in the "url" extra, for a web purchase or its update.
 */
class PurchaseWebviewActivity : AppCompatActivity() {
    /**
     * Set in onCreate, before any use.
     */
    lateinit var imbtnBack: ImageButton
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must supply an action bar, or this throws.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_purchase_webview)
        // Not locked, so a swipe from the left edge closes the payment page.
        SwipeBackGesture(this, false)

        imbtnBack = findViewById(R.id.imbtnBack)
        webView = findViewById(R.id.webView)
        imbtnBack.setOnClickListener {
            finish()
        }

        // The payment page needs JavaScript, and its links open in this screen
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // The "url" extra is required. Without it this throws before any page loads.
        webView.loadUrl(intent.getStringExtra("url")!!)
    }
}
