/*
 * Runs the video download step of the FULL BODY easy level against a temporary folder used as the
 * remote storage root, so every test begins with the same three remote videos. Each test reaches
 * the download screen through chooseEasy, the intent the level screen starts on a tap of easy, and
 * builds DownloadVideoActivity from that intent. The tests then run the main looper and check what
 * the download left behind: the progress value, the files in the private "video" and "TempVideo"
 * folders, the latest toast, whether the screen is finishing and which activity it started next.
 */
package com.obnedor.flattummy.workout

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.storage.FirebaseStorage
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.CircularProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadVideoActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val fullBody = app.getString(R.string.fullbody)

    @get:Rule
    val storage = TemporaryFolder()

    private val storageRoot = FirebaseStorage.root

    @After
    fun storageBack() {
        FirebaseStorage.root = storageRoot
    }

    @Before
    fun remoteVideos() {
        // Each test gets its own remote files, so a file renamed or removed in one test never
        // shows up in another.
        FirebaseStorage.root = storage.root
        for (name in listOf("JUMPING JACKS", "SQUATS", "PUSH UPS")) {
            // Each video holds its own name as text, so a downloaded copy can be matched to its
            // source by reading it.
            File(storage.root, "WorkoutVideos/$name.mp4").apply { parentFile!!.mkdirs(); writeText("video of $name") }
        }
    }

    /**
     * Opens the level screen for FULL BODY, taps easy and returns whatever intent that tap
     * started, without launching it.
     */
    private fun chooseEasy(): Intent {
        val level = Robolectric.buildActivity(WorkoutLevelActivity::class.java,
            Intent(app, WorkoutLevelActivity::class.java).putExtra("WorkoutName", fullBody)).setup().get()
        level.findViewById<View>(R.id.tvEasy).performClick()
        return shadowOf(level).nextStartedActivity
    }

    /** The level's videos are fetched into the video folder with the progress shown, then the challenge opens. */
    @Test
    fun theLevelsVideosAreDownloadedThenTheChallengeOpens() {
        // Registers stats for the data directory so the free-space check passes; the second test
        // registers none and gets the low memory path.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000)
        val intent = chooseEasy()
        assertEquals(DownloadVideoActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("JUMPING JACKS", "SQUATS", "PUSH UPS"), intent.getStringArrayListExtra("arrVideo"))

        val download = Robolectric.buildActivity(DownloadVideoActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val bar = download.findViewById<CircularProgressBar>(R.id.progress_download)
        // The bar keeps its value in a private field, so the test reads it through reflection; 100
        // means every video was fetched.
        assertEquals(100, CircularProgressBar::class.java.getDeclaredField("progress").apply { isAccessible = true }.getInt(bar))
        val videos = app.getDir("video", Context.MODE_PRIVATE).listFiles()!!
        // Local names are the exercise name, a star, then a suffix, so only the part before the
        // star is compared.
        assertEquals(setOf("JUMPING JACKS", "SQUATS", "PUSH UPS"), videos.map { it.name.substringBefore("*") }.toSet())
        assertEquals("video of SQUATS", videos.first { it.name.startsWith("SQUATS*") }.readText())
        val day = shadowOf(download).nextStartedActivity
        assertEquals(WorkoutDayActivity::class.java.name, day.component!!.className)
        assertEquals(fullBody, day.getStringExtra("workoutname"))
        assertEquals("easy", day.getStringExtra("Workoutlevel"))

        // with every video at hand, the level opens the challenge at once
        assertEquals(WorkoutDayActivity::class.java.name, chooseEasy().component!!.className)
    }

    @Test
    fun noNetworkOrAVideoLargerThanTheFreeSpaceStopsTheDownload() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Kept so the active network can be restored once the no-network case has been checked.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // With no active network the screen finishes during setup, before any download starts.
        assertTrue(Robolectric.buildActivity(DownloadVideoActivity::class.java, chooseEasy()).setup().get().isFinishing)
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Whoops. You need Wifi or cellular data"))
        shadowOf(connectivity).setActiveNetworkInfo(network)

        // No stats are registered for the data directory here, so the same intent now stops at the
        // free space check.
        val download = Robolectric.buildActivity(DownloadVideoActivity::class.java, chooseEasy()).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("Low internal memory", ShadowToast.getTextOfLatestToast())
        assertEquals(0, app.getDir("video", Context.MODE_PRIVATE).list()!!.size)
        assertNull(shadowOf(download).nextStartedActivity)
        assertTrue(download.isFinishing)
    }

    /** A video whose details cannot be fetched, or whose download drops, closes the screen with a note; videos fetched before stay. */
    @Test
    fun aFailedDownloadClosesTheScreen() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000)
        // Moving the remote file away makes the fetch of the SQUATS details fail, while the later
        // reverse rename puts it back for the second case.
        val squats = File(storage.root, "WorkoutVideos/SQUATS.mp4").apply { renameTo(File(storage.root, "squats")) }
        val download = Robolectric.buildActivity(DownloadVideoActivity::class.java, chooseEasy()).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("Whoops. The videos could not be downloaded. Give it another go!", ShadowToast.getTextOfLatestToast())
        assertTrue(download.isFinishing)
        // The videos are fetched in list order, so only JUMPING JACKS, which comes before SQUATS,
        // was saved when the failure hit.
        assertEquals(listOf("JUMPING JACKS"), app.getDir("video", Context.MODE_PRIVATE).list()!!.map { it.substringBefore("*") })

        File(storage.root, "squats").renameTo(squats)
        // Makes the next file transfer drop partway, which is a different failure from the missing
        // file above.
        FirebaseStorage.failNextDownload = true
        val dropped = Robolectric.buildActivity(DownloadVideoActivity::class.java, chooseEasy()).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(dropped.isFinishing)
        // A dropped transfer leaves nothing behind in the private TempVideo folder.
        assertEquals(0, app.getDir("TempVideo", Context.MODE_PRIVATE).list()!!.size)
    }
}
