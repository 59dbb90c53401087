/*
 * Takes a finished day through to the share screen, which shows a badge for the day, lets the user
 * add a photo from the gallery or the camera, crops it, and then shares the badge as an image
 * through a chooser. The first test walks the whole path from the save screen: it picks a gallery
 * photo, runs the real crop activity with the pick's intent and sends its result back, then checks
 * the shared stream. The second test covers a camera result delivered to a recreated activity, a
 * permission callback with empty arrays, and a share whose picture cannot be written. Results are
 * fed in by hand with receiveResult, so each step follows the intent the previous one started.
 */
package com.obnedor.flattummy.workout

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareProgressActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val fullBody = app.getString(R.string.fullbody)

    /** FileProvider keeps its roots statically, while each Robolectric test has its own storage folder. */
    @Before
    fun forgetFileProviderRoots() {
        // The cache is a static map, so it is read with a null receiver; clearing it makes the
        // next FileProvider lookup rebuild its roots against this test's storage paths.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
    }

    /** After a day, a photo picked from the gallery is set in the badge, and the badge is shared as an image. */
    @Test
    fun aPickedPhotoIsSharedInTheDaysBadge() {
        // Writing the badge to shared storage needs this permission; without it the share path
        // would stop at a permission request.
        shadowOf(app as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A small real PNG, so the crop activity has an image it can decode.
        val photo = File(app.cacheDir, "me.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // The save screen needs the workout, level, day number and time taken to show the finished
        // day.
        val save = Robolectric.buildActivity(WorkoutSaveShareActivity::class.java, Intent(app, WorkoutSaveShareActivity::class.java)
            .putExtra("WorkoutName", fullBody).putExtra("Workoutlevel", "easy").putExtra("dayno", 1).putExtra("timetaken", "04:00")).setup().get()
        val found = ArrayList<View>()
        save.window.decorView.findViewsWithText(found, app.getString(R.string.share), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        // Tapping share records the day as done before it opens the share screen.
        assertEquals(1, DatabaseHelper(app).getCompleteDayChallenge(fullBody, "easy"))

        // The share screen is built from the exact intent the save screen started, so its extras
        // are the ones the app really passes on.
        val share = Robolectric.buildActivity(ShareProgressActivity::class.java, shadowOf(save).nextStartedActivity).setup().get()
        assertEquals("DAY 1 COMPLETE", share.findViewById<TextView>(R.id.tvday).text.toString())
        val addPhoto = share.findViewById<Button>(R.id.btnAddPhoto)
        addPhoto.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_addgallery).performClick()
        val pick = shadowOf(share).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // The gallery result carries a file URI to the test photo, which the screen hands on to
        // cropping.
        shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(share).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        // The cropper's own result code and intent are passed back, so the share screen handles a
        // real crop result.
        shadowOf(share).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        assertEquals(View.VISIBLE, share.findViewById<View>(R.id.ivPic).visibility)
        // Once a photo is set, the add photo button turns into the share button, so the next tap
        // shares.
        assertEquals(app.getString(R.string.share), addPhoto.text.toString())
        assertEquals("take_workout_photo", FirebaseAnalytics.getInstance(app).events.last().first)

        ShadowLooper.idleMainLooper()
        addPhoto.performClick()
        // The share goes through a chooser wrapping an ACTION_SEND intent, and the image travels
        // as a FileProvider content URI.
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.obnedor.flattummy.fileprovider", stream.authority)
        // The URI path starts with "/external/", so stripping it gives the file's place under
        // external storage; a non-zero length shows the badge was written.
        assertTrue(File(Environment.getExternalStorageDirectory(), stream.path!!.removePrefix("/external/")).length() > 0)
    }

    /** A camera photo arriving after the screen was recreated is cropped; a cancelled permission request is ignored; a failed save shares nothing. */
    @Test
    fun recreationACancelledRequestAndAFailedSaveAreSurvived() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The screen is opened straight from an intent with only the workout name, skipping the
        // save screen.
        val controller = Robolectric.buildActivity(ShareProgressActivity::class.java, Intent(app, ShareProgressActivity::class.java).putExtra("workoutname", fullBody)).setup()
        controller.get().findViewById<Button>(R.id.btnAddPhoto).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_addcamera).performClick()
        val camera = shadowOf(controller.get()).nextStartedActivityForResult.intent
        // The camera result reaches a recreated activity, so the camera output URI must survive
        // recreation to be passed on to cropping.
        val share = controller.recreate().get()
        shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null)
        // The crop source is the URI the camera was told to write to.
        assertEquals(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT),
            shadowOf(share).nextStartedActivity.getParcelableExtra<Uri>("CROP_IMAGE_EXTRA_SOURCE"))

        // A permission callback with empty arrays, as when the request is cancelled, must not
        // crash or act.
        share.onRequestPermissionsResult(0, arrayOf(), intArrayOf())

        // A plain file where the app's picture folder should be stops the picture from being
        // saved.
        File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).apply { deleteRecursively(); writeText("not a folder") }
        // Setting the button text to share puts the screen into share mode without going through a
        // photo.
        share.findViewById<Button>(R.id.btnAddPhoto).text = app.getString(R.string.share)
        share.findViewById<Button>(R.id.btnAddPhoto).performClick()
        // The generated sequence drains every started intent until none is left, and none of them
        // may be a chooser.
        assertTrue(generateSequence { shadowOf(share).nextStartedActivity }.none { it.action == Intent.ACTION_CHOOSER })
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast())
    }
}
