/*
 * Downloads a list of workout videos from Firebase Storage one at a time into the app's private
 * "video" directory, updates a circular progress bar, and then opens WorkoutDayActivity. init
 * reads the names from the "arrVideo" extra, points fileStorageRef at the first name and starts
 * downloadFile when a connection is available. downloadFile reads the remote metadata, checks free
 * space, downloads into "TempVideo", copies the file into "video", removes the finished name from
 * the head of arrExercise and calls itself for the next name. A failure at any step shows a toast
 * and closes the screen.
 */
package com.obnedor.flattummy.workout

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.CircularProgressBar
import com.obnedor.flattummy.utility.ConnectionDetector
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.utility.TransparentStatusNavigation

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class DownloadVideoActivity : AppCompatActivity() {
    /**
     * Numbers the download in progress, starting at 1. It is the numerator of the progress
     * percentage and goes up by one after each success.
     */
    var DOWNLOAD_VIDEO = 1
    lateinit var mStorageRef: StorageReference
    lateinit var progressDialogHelper: ProgressDialogHelper
    lateinit var fileStorageRef: StorageReference
    /**
     * Works as a queue. The finished name is removed from the head, so arrExercise[0] is always
     * the video being downloaded.
     */
    var arrExercise = ArrayList<String>()
    var currentVideo = 0
    var videoName = ""
    /**
     * Fixed at the list's starting size, so progress stays relative to the whole list while
     * arrExercise shrinks.
     */
    var totalVideo = 0
    internal var count = 0

    var videoFile: File? = null
    var videoFilePATH = ""
    lateinit var db: DatabaseHelper
    private val header by lazy { findViewById<View>(R.id.header) }
    private val tv_videocnt by lazy { findViewById<TextView>(R.id.tv_videocnt) }
    private val progress_download by lazy { findViewById<CircularProgressBar>(R.id.progress_download) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloadvideo)
        supportActionBar!!.hide()
        init()
    }

    fun init() {
        SwipeBackGesture(this, true)
        TransparentStatusNavigation(this).setBottomNavTransparent()
        val statusbarheight = TransparentStatusNavigation(this)
                .getstatusBarHeight()
        val layoutParams = header.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, statusbarheight, 0, 0)
        db = DatabaseHelper(this)
        // Both !! throw if the extra is missing. An empty list makes arrExercise[0] below throw,
        // so at least one name is required.
        arrExercise = intent.extras!!.getStringArrayList("arrVideo")!!
        totalVideo = arrExercise.size
        mStorageRef = FirebaseStorage.getInstance().reference
        tv_videocnt.setText(java.lang.String.format("%s", resources.getString(R.string.downloading_videos)))

        // downloadFile reads the remote path from fileStorageRef, not from its argument, so this
        // must point at the same name before every call.
        fileStorageRef = mStorageRef.child("WorkoutVideos/" + arrExercise[0] + ".mp4")

        if (ConnectionDetector.isConnectingToInternet(this)) {
            downloadFile(arrExercise[0])
        } else {
            Toast.makeText(this, "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT).show()
            finish()

        }

    }

    private fun downloadFile(exername: String) {

        var wrapper = ContextWrapper(this)
        val directory: File = wrapper.getDir("video", Context.MODE_PRIVATE)

        if (!directory.exists()) {
            directory.mkdirs()
        }

        fileStorageRef.metadata.addOnSuccessListener(OnSuccessListener { storageMetadata ->
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Compares free bytes on the data partition with this one file's size. For example, 50
            // MB free and an 80 MB file closes the screen. Later files in the list are checked
            // only when their turn comes.
            if (getAvailableInternalMemorySize()< storageMetadata.sizeBytes){
                Toast.makeText(this,"Low internal memory",Toast.LENGTH_SHORT).show()
                // onBackPressed is overridden as a no-op below, so the screen is closed directly.
                finish()
            }
            else {

                // The remote file's last-modified time becomes part of the local name
                // "<name>*<yyyy-MM-dd HH:mm:ss>.mp4", so an updated remote video gets a different
                // local file name.
                val currentDateandTime = simpleDateFormat.format(storageMetadata.updatedTimeMillis)

                val tempWrapper = ContextWrapper(this)
                val tempDirectory: File = tempWrapper.getDir("TempVideo", Context.MODE_PRIVATE)

                if (!tempDirectory.exists()) {
                    tempDirectory.mkdirs()
                }

                // Download into a temporary directory first, then copy into the video directory
                val myFile = File(tempDirectory, exername + "*" + currentDateandTime + ".mp4")
                fileStorageRef.getFile(myFile)
                        .addOnSuccessListener { taskSnapshot ->
                            val progress = DOWNLOAD_VIDEO * 100 / totalVideo
                            progress_download.setProgressColor(Color.WHITE)
                            progress_download.setProgress(progress)
                            progress_download.useRoundedCorners(true)
                            tv_videocnt.setText(java.lang.String.format("%s", getResources().getString(R.string.downloading_videos)))
                            DOWNLOAD_VIDEO++
                            arrExercise.removeAt(0)

                            videoFile = File(directory, exername + "*" + currentDateandTime + ".mp4")
                            if (videoFile != null) {
                                // This resolves to the member extension copyTo declared below,
                                // which overwrites any existing target. The temp copy is then
                                // deleted so TempVideo ends up empty.
                                myFile.copyTo(videoFile!!)
                                myFile.delete()
                            }

                            // The next download starts only from this success callback, so
                            // downloads run strictly one after another and never in parallel.
                            if (arrExercise.size > 0) {
                                fileStorageRef = mStorageRef.child("WorkoutVideos/" + arrExercise[0] + ".mp4")
                                downloadFile(arrExercise[0])
                            } else {
                                // File.delete removes a directory only if it is empty, which holds
                                // because each temp file was deleted after copying.
                                tempDirectory.delete()
                                val intent = Intent(this, WorkoutDayActivity::class.java)
                                // If a WorkoutDayActivity is already on the back stack, CLEAR_TOP
                                // removes the activities above it, including this one. The workout
                                // name and level are passed on from the intent that opened this
                                // screen.
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                intent.putExtra("workoutname", getIntent().getStringExtra("workoutname"))
                                intent.putExtra("Workoutlevel", getIntent().getStringExtra("Workoutlevel"))
                                startActivity(intent)
                            }
                        }.addOnFailureListener {
                            // Removes any partially written temp file so a retry starts clean.
                            myFile.delete()
                            Log.e("failure", "failure")
                            // Back is disabled here, so a failed download closes the screen.
                            Toast.makeText(this, "Whoops. The videos could not be downloaded. Give it another go!", Toast.LENGTH_SHORT).show()
                            finish()
                        }
            }}).addOnFailureListener { exception ->
            Log.e("failure", "failure")
            // This handles a failed metadata fetch, for example when no object exists at the path,
            // before anything is written.
            Toast.makeText(this, "Whoops. The videos could not be downloaded. Give it another go!", Toast.LENGTH_SHORT).show()
            finish()
        }


    }
    fun getAvailableInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // Free bytes equal available blocks times block size. For example, 1,000,000 blocks of
        // 4096 bytes gives 4,096,000,000.
        return availableBlocks * blockSize
    }

    /**
     * Streams the whole file. Both use blocks close their streams even if the copy throws.
     */
    fun File.copyTo(file: File) {
        inputStream().use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * The empty override ignores the back button while downloads are in progress.
     */
    override fun onBackPressed(){
    }

}
