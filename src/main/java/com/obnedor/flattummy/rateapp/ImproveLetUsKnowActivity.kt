/*
 * A feedback screen whose main button opens the user's mail app with a prefilled message, and
 * whose other controls just close the screen. The message body is built in the click handler from
 * string resources, the device's SDK level and the installed version name of this package. It is
 * sent as an ACTION_SENDTO intent with a mailto URI. If no app can take that intent, a short toast
 * appears instead of a crash.
 */
package com.obnedor.flattummy.rateapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.SwipeBackGesture

class ImproveLetUsKnowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_improve)
        supportActionBar!!.hide()
        SwipeBackGesture(this, false)

        val btnLetUsKnow = findViewById<FuturaBoldButton>(R.id.btnLetUsKnow)
        val tvNoThanks = findViewById<FuturaTextview>(R.id.tv_NoThanks)

        btnLetUsKnow.setOnClickListener { view ->
            var body = "\n\n_________________________________\n"+resources.getString(R.string.feedback_msg_mail)+"\n\n"+resources.getString(R.string.devicetype)
            // Build.VERSION.SDK_INT is the integer API level, not the marketing version name.
            body += "\n" +resources.getString(R.string.deviceversion) + Build.VERSION.SDK_INT

            // The version lookup is wrapped in a try so a lookup failure is only logged here;
            // pInfo stays null in that case.
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            body += "\n" +resources.getString(R.string.appversion) + pInfo!!.versionName


            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:") // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("hello@app.example"))
            // The subject is a fixed prefix followed by a localized word, so the subject's
            // language follows the device locale.
            intent.putExtra(Intent.EXTRA_SUBJECT, "Flat Tummy "+resources.getString(R.string.feedback))
            intent.putExtra(Intent.EXTRA_TEXT, body)
            // Without a mail app to handle the intent, a toast says so.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
            }


        }

        tvNoThanks.setOnClickListener { v -> finish() }
    }

    /**
     * The public (View) signature is what a layout's android:onClick attribute needs in order to
     * call this method.
     */
    fun onBackClick(view: View) {
        finish()
    }

}
