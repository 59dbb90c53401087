package com.obnedor.flattummy

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.obnedor.flattummy.webserver.LocalWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (`mvn -B test -Dtest=Start`, see README): the app in its host, Robolectric.
 * The application is created, the local stand-in server started, the launcher activity shown from
 * the launch intent as the system starts it, and a screenshot saved as target/start/welcome.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        println("Application: " + app.javaClass.name + ", stand-in server at " + LocalWebServer.start())
        // The launcher activity comes from the manifest, so the test follows whichever activity is
        // declared there.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // visible() attaches the window so the view tree can be drawn.
        val activity = Robolectric.buildActivity(type, intent).setup().visible().get()
        ShadowLooper.idleMainLooper()
        println("Shown: " + activity.javaClass.name)

        val root = activity.window.decorView
        // Measuring and laying out at exactly 1080 × 1920 fixes the screenshot size whatever the
        // default display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/welcome.png")
        // Creates target/start if it is missing before writing.
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
