/*
 * Robolectric tests for the Progress tab of the main screen. Each test first runs the sign-up
 * profile form, starts the main screen from the intent that form launched, and switches the bottom
 * navigation to the progress item. The fragment's root view is then kept in a field that the
 * helpers read from. Weight edits go through a list row's picker dialog. They are checked in the
 * bar chart, in the "Progress" map of the user's Firestore document, or in the local
 * DatabaseHelper when no user is signed in. Photo tests pass the source picker's result, then the
 * crop screen's result, back through the main screen, and check the upload folder and the
 * Firestore photo lists.
 */
package com.obnedor.flattummy.progress.Fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.WebSignupProfileActivity
import com.obnedor.flattummy.subscription.SubscriptionActivity
import com.obnedor.flattummy.utility.Prefs
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Weight and before/after photos, in the main screen's Progress tab of a user who signed up. */
@RunWith(RobolectricTestRunner::class)
class ProgressFragmentTest {
    /**
     * Set by openProgress from the newly created Firebase user; remote and save use it to find
     * that user's document and uploaded files.
     */
    private lateinit var uid: String
    /**
     * Kept so a test can drive the main screen's lifecycle, as the unit test does with pause and
     * resume.
     */
    private lateinit var controller: ActivityController<BottomNavigationActivity>
    private lateinit var main: BottomNavigationActivity
    /**
     * Root view of the fragment in the container; the before-photo test reads it again after
     * switching to another tab and back.
     */
    private lateinit var view: View

    /**
     * Runs every task queued on the paused main looper, so work posted by clicks, dialogs and
     * Firebase callbacks finishes before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs up (the profile form gives 70 kg), with [progress] already in the user's Firestore copy, and opens the Progress tab. */
    private fun openProgress(progress: Map<String, Any>? = null) {
        // The nanosecond clock gives each call its own email, keeping each test's account apart
        // from the others created in the same run.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("progress${System.nanoTime()}@example.com", "secret1")
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Written before the form and the main screen open, so the fragment finds this data on its
        // first load.
        if (progress != null) FirebaseFirestore.getInstance().collection("UserData").document(uid).set(mapOf("Progress" to progress))
        val form = Robolectric.buildActivity(WebSignupProfileActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.etHeight).setText("170")
        form.findViewById<EditText>(R.id.etWeight).setText("70")
        // Continuing saves the profile and starts the next screen; idling lets that finish, so
        // nextStartedActivity holds the launch intent.
        form.findViewById<View>(R.id.btnContinue).performClick()
        idle()
        // The main screen is built from the intent the form started, so it receives the same
        // extras as in the app's own flow.
        controller = Robolectric.buildActivity(BottomNavigationActivity::class.java, shadowOf(form).nextStartedActivity).setup()
        main = controller.get()
        // Setting the selected item by id switches fragments as a tap would; idling commits the
        // transaction before the fragment's view is looked up.
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_progress
        idle()
        view = main.supportFragmentManager.findFragmentById(R.id.container)!!.view!!
    }

    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Reads the user's Firestore document and returns one entry of its Progress map. .result is
     * read directly, so the get task must already be complete, and a missing document or Progress
     * map fails the test.
     */
    @Suppress("UNCHECKED_CAST")
    private fun remote(key: String) =
        (FirebaseFirestore.getInstance().collection("UserData").document(uid).get().result!!.data!!["Progress"] as Map<String, Any>)[key]

    /**
     * Feeds a down, move and up sequence straight to the chart's registered touch listener, 20 ms
     * apart at a fixed y of 100, with the move halfway between the two x values. A drag from low
     * to high x goes back a month.
     */
    private fun swipe(fromX: Float, toX: Float) {
        val chart = view.findViewById<View>(R.id.chart)
        val touch = shadowOf(chart).onTouchListener
        for ((time, action, x) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, fromX), Triple(20L, MotionEvent.ACTION_MOVE, (fromX + toX) / 2), Triple(40L, MotionEvent.ACTION_UP, toX)))
            // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; all three
            // events share downTime 0.
            touch.onTouch(chart, MotionEvent.obtain(0, time, action, x, 100f, 0))
        idle()
    }

    @Test
    fun dayWeightIsEditedInTheListChartedAndCopiedToFirestore() {
        openProgress()
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        assertEquals("70 kg", text(R.id.tv_weight))
        val list = view.findViewById<RecyclerView>(R.id.weight_recyclerview).adapter!!
        // One row per day of this month up to today, so on the 10th the adapter reports 10 items.
        assertEquals(today, list.itemCount)

        // the first day of the month, the list's last row
        val row = list.createViewHolder(view.findViewById(R.id.weight_recyclerview), 0)
        // Binding by hand avoids laying out and scrolling the list; the bar checked afterwards is
        // at x = 1, tying index today - 1 to day 1.
        list.bindViewHolder(row, today - 1)
        row.itemView.findViewById<View>(R.id.tv_row_edit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The picker opens on the current weight, the 70 from the profile form.
        assertEquals(70, dialog.findViewById<NumberPicker>(R.id.np_string1).value)
        dialog.findViewById<NumberPicker>(R.id.np_string1).value = 68
        // The second picker gives the decimal digit: 68 and 5 are expected to be stored as "68.5".
        dialog.findViewById<NumberPicker>(R.id.np_string2).value = 5
        dialog.findViewById<View>(R.id.tv_done).performClick()
        idle()

        // Bars in the first data set use the day of the month as x and the weight as y.
        val bars = view.findViewById<BarChart>(R.id.chart).data.getDataSetByIndex(0).values
        assertEquals(68.5f, bars.first { it.x == 1f }.y)
        // Stored dates and months are formatted in US English, so the expected values are built
        // with Locale.US rather than the default locale.
        val day1 = SimpleDateFormat("MMM dd,yyyy", Locale.US).format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.time)
        // The whole Weight list is compared, so the edit must add exactly one entry, in "Kg", and
        // nothing else may be stored there.
        assertEquals(listOf(mapOf("date" to day1, "weight" to "68.5", "unit" to "Kg", "month" to SimpleDateFormat("MMMM yyyy", Locale.US).format(Calendar.getInstance().time))),
            remote("Weight"))
    }

    @Test
    fun signedOutTheWeightIsKeptOnTheDeviceAndPhotosOpen() {
        openProgress()
        // With no signed-in user, the edit is checked in the local DatabaseHelper rather than in
        // Firestore.
        FirebaseAuth.getInstance().signOut()
        val list = view.findViewById<RecyclerView>(R.id.weight_recyclerview).adapter!!
        val row = list.createViewHolder(view.findViewById(R.id.weight_recyclerview), 0)
        // Index 0 is today's row, which DatabaseHelper.todayWeight reads back below.
        list.bindViewHolder(row, 0)
        row.itemView.findViewById<View>(R.id.tv_row_edit).performClick()
        ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.np_string1).value = 68
        // Only the whole-number picker was changed, and the saved value is expected as "68" with
        // no decimal part.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_done).performClick()
        idle()
        assertEquals("68", DatabaseHelper(main).todayWeight!!.weight)

        view.findViewById<View>(R.id.linearPhoto).performClick()
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layout_photo).visibility)
        // Even with no user to load photos for, the wait dialog shown by the Photos tab must be
        // closed again.
        assertFalse("the wait dialog closes", ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun unitChangedElsewhereShowsTodaysWeightInLbs() {
        openProgress()
        // The unit preference is changed from outside the fragment while the tab stays open.
        Prefs(main).weightType = "Lbs"
        // Pausing and resuming makes the fragment read the preference again: 70 kg times about
        // 2.2046 is 154.32, shown with one decimal as 154.3.
        controller.pause().resume()
        idle()
        assertEquals("154.3 lbs", text(R.id.tv_weight))
        // The converted value is also written to today's local record, not only shown.
        assertEquals("154.3", DatabaseHelper(main).todayWeight!!.weight)
    }

    @Test
    fun remoteWeightsComeBackAndMonthsSwipeWithinTheStoredRange() {
        // Day 15 of the previous month, a date that exists in every month.
        val lastMonth = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 15); add(Calendar.MONTH, -1) }
        val date = SimpleDateFormat("MMM dd,yyyy", Locale.US).format(lastMonth.time)
        // The stored entry is in pounds and has an empty month field, so the bar checked below can
        // only be placed from its date.
        openProgress(mapOf("Weight" to listOf(mapOf("date" to date, "weight" to "150", "unit" to "Lbs", "month" to ""))))
        val thisMonth = text(R.id.tv_cmonth)

        // A drag towards lower x would move past the current month, which the test expects to be
        // refused.
        swipe(800f, 100f)
        assertEquals("no future month", thisMonth, text(R.id.tv_cmonth))
        swipe(100f, 800f)
        // The header is formatted in the default locale, so the expected text is built without
        // one.
        assertEquals(SimpleDateFormat("MMM yyyy").format(lastMonth.time), text(R.id.tv_cmonth))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.view_todayweight).visibility)
        val bars = view.findViewById<BarChart>(R.id.chart).data.getDataSetByIndex(0).values
        // 150 lbs divided by about 2.2046 is 68.04 kg, expected on the bar for day 15 as 68.0.
        assertEquals(68.0f, bars.first { it.x == 15f }.y)
        // The stored entry is the oldest data, so going back one more month must leave the header
        // unchanged.
        swipe(100f, 800f)
        assertEquals("nothing stored before", SimpleDateFormat("MMM yyyy").format(lastMonth.time), text(R.id.tv_cmonth))
    }

    /** The Photos tab, with the storage permission granted. */
    private fun openPhotos() {
        openProgress()
        // Granting the permission up front lets image taps go straight to the source picker;
        // without it a tap asks for the permission, as the last test shows.
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        view.findViewById<View>(R.id.linearPhoto).performClick()
        idle()
    }

    /** Taps [image], chooses [source] in the picker, lets [app] answer the intent it starts, and hands the crop back to the main screen. */
    private fun pick(image: Int, source: Int, app: (Intent) -> Intent?) {
        // Dialogs and started activities are read from the latest ones recorded, so each call to
        // pick uses up the two activity starts it causes.
        view.findViewById<View>(image).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(source).performClick()
        // The source activity is started for a result; the app callback may check its intent and
        // returns the result data, which the camera test gives as null.
        val started = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, app(started.intent))
        // The crop screen is only requested after the first result has been handled, so this read
        // must come after receiveResult.
        val crop = shadowOf(main).nextStartedActivityForResult
        // The crop activity is built from that intent and its result code and data are forwarded,
        // so the main screen gets whatever the cropper produced.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        idle()
    }

    /**
     * Writes a 40 by 60 PNG and closes the stream through use.
     */
    private fun picture(out: OutputStream) = out.use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

    /** Saves, and returns the photo lists of the user's Firestore copy and the files uploaded to [folder]. */
    @Suppress("UNCHECKED_CAST")
    private fun save(folder: String): Pair<Map<String, List<Map<String, Any?>>>, List<File>> {
        // Saving uploads the cropped image and updates Firestore; idling lets both finish before
        // the confirmation dialog is read.
        view.findViewById<View>(R.id.bt_savephoto).performClick()
        idle()
        assertEquals("Wahoo! Your image has been saved to your photos.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Only files named with this user's uid followed by & are kept, so uploads of other users
        // in the same folder are left out.
        return remote("Photo") as Map<String, List<Map<String, Any?>>> to
            File(FirebaseStorage.root, "progress_Images/$folder").listFiles()!!.filter { it.name.startsWith("$uid&") }
    }

    @Test
    fun beforePhotoFromTheGalleryIsCroppedAndUploaded() {
        openPhotos()
        // The gallery answer points at a real file, so the cropper has an image to load.
        val file = File(main.cacheDir, "before.png")
        picture(file.outputStream())
        pick(R.id.iv_before, R.id.tv_addgallery) {
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, it.action)
            Intent().setData(Uri.fromFile(file))
        }
        // A newly chosen photo makes the save button appear.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.bt_savephoto).visibility)
        val (photo, uploaded) = save("BeforeImages")
        // ProgressBefore must hold exactly one entry, whose Image field is the file URI of the
        // single upload.
        assertEquals(Uri.fromFile(uploaded.single()).toString(), photo["ProgressBefore"]!!.single()["Image"])
        assertNull("no after photo yet", photo["ProgressAfter"])

        // on the next visit, with one photo there is nothing to compare
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_food
        // After going to another tab and back, the view is fetched again before the Photos tab is
        // opened.
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_progress
        idle()
        view = main.supportFragmentManager.findFragmentById(R.id.container)!!.view!!
        view.findViewById<View>(R.id.linearPhoto).performClick()
        idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.bt_savephoto).visibility)
    }

    @Test
    fun afterPhotoFromTheCameraIsUploaded() {
        openPhotos()
        pick(R.id.iv_after, R.id.tv_addcamera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, it.action)
            // The camera intent carries the output URI; the picture is written under the app-name
            // folder of external storage using that URI's last segment, where the app is expected
            // to read the capture.
            val output = it.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            picture(File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/" + output.lastPathSegment).outputStream())
            // Null result data, as a camera that wrote to EXTRA_OUTPUT returns.
            null
        }
        val (photo, uploaded) = save("AfterImages")
        assertEquals(Uri.fromFile(uploaded.single()).toString(), photo["ProgressAfter"]!!.single()["Image"])
        assertNull(photo["ProgressBefore"])
    }

    @Test
    fun unpaidUserIsSentToThePaywall() {
        openProgress()
        // Set after the screen is open; no storage permission is granted in this test, and the
        // subscription screen is still expected as the first started activity.
        Prefs(main).purchase = false
        view.findViewById<View>(R.id.iv_after).performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun deniedStoragePermissionLeadsToTheAppSettings() {
        openProgress()
        view.findViewById<View>(R.id.iv_before).performClick()
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // -1 is PackageManager.PERMISSION_DENIED; after the first denial no dialog is expected.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // A second tap after the denial is expected to show an explanation dialog.
        view.findViewById<View>(R.id.iv_before).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Allow permission to access photos, media, and files on your device", shadowOf(dialog).message)
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        // Drains the started activities until none is left and passes if any of them opens the app
        // details settings.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.any { it.action == "android.settings.APPLICATION_DETAILS_SETTINGS" })
    }
}
