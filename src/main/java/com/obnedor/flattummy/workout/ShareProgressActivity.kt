/*
 * Lets the user put a photo on a workout-completion card, then saves the card as a JPEG in
 * external storage and shares it. A tap on the add button checks the storage permission and opens
 * a dialog offering camera or gallery. Either result goes through the crop screen, and only the
 * cropped image is shown on the card. The labels of the two buttons act as the screen's state:
 * setPictureInImageView and changePhoto switch them, and the click handlers read them to decide
 * whether to pick, share, change or leave. The PERMISSION flag and tempFileUri carry state between
 * permission results and activity results.
 */
package com.obnedor.flattummy.workout

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.R
import com.obnedor.flattummy.progress.HiddenActivity
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.utility.TransparentStatusNavigation
import com.theartofdev.edmodo.cropper.CropImage

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShareProgressActivity : AppCompatActivity() {

    /**
     * Request codes that onActivityResult compares against, before it checks the crop library's
     * own code.
     */
    val  SELECT_PHOTO = 100
    val  TAKE_PHOTO = 101

    /**
     * Set by gettingPicFromCamara just before the camera starts, and read back when the TAKE_PHOTO
     * result arrives.
     */
    var tempFileUri: Uri? = null
    var cameraPictureUrl: Uri? = null

    var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Starts true and is only ever cleared, in onRequestPermissionsResult. Once it is false, a
     * failed permission check shows the go-to-settings dialog instead of relying on the system
     * prompt.
     */
    var PERMISSION = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_shareprogress)
        init()
        // On a first launch there is no saved state, so tempFileUri stays null here.
        tempFileUri = savedInstanceState?.getParcelable("tempFileUri")
        // Plain VM policy without any detections
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        onClickListener();

    }

    // The camera's output Uri is kept across recreation, since its result may reach a new instance.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("tempFileUri", tempFileUri)
        super.onSaveInstanceState(outState)
    }

    fun init(){

        // The !! requires the activity's theme to supply an action bar; without one this line
        // throws.
        supportActionBar!!.hide()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        var mTransparentStatusNavigation : TransparentStatusNavigation?
        mTransparentStatusNavigation = TransparentStatusNavigation(this)
        mTransparentStatusNavigation.setBottomNavTransparent()

        // The header is pushed down by the status bar height so it does not sit under the
        // transparent status bar. The cast requires the header's parent to be a LinearLayout.
        var statusBarHeight = TransparentStatusNavigation(this).getstatusBarHeight()
        val lpheader = findViewById<FrameLayout>(R.id.header).layoutParams as LinearLayout.LayoutParams
        lpheader.setMargins(0, statusBarHeight, 0, 0)

        // If the "workoutname" extra is missing, %s formats the null as the text "null".
        findViewById<TextView>(R.id.tvChallenge).text=  String.format("%s CHALLENGE", intent.getStringExtra("workoutname"))
        // The localized words are uppercased around the day number, and dayno defaults to 1. For
        // example, dayno 3 with strings "Day" and "Complete" gives "DAY 3 COMPLETE".
        findViewById<TextView>(R.id.tvday).text =  String.format("${resources.getString(R.string.day).toUpperCase()} %d ${resources.getString(R.string.complete).toUpperCase()}", intent.getIntExtra("dayno",1))



        SwipeBackGesture(this,false)
    }


    fun onClickListener(){

        findViewById<ImageButton>(R.id.imbtnClose).setOnClickListener {
            finish()
        }

        // The cancel button doubles as "change photo" once a picture is set. Its current label,
        // written by setPictureInImageView or changePhoto, picks which handler runs.
        findViewById<FuturaBoldButton>(R.id.btnCancel).setOnClickListener {
            if (findViewById<FuturaBoldButton>(R.id.btnCancel).text == resources.getString(R.string.change_photo)) {
                changePhoto(findViewById<FuturaBoldButton>(R.id.btnCancel))
            } else {
                CancelClick(findViewById<FuturaBoldButton>(R.id.btnCancel))
            }
        }

    }

    /**
     * The add button's label selects the mode: add_a_photo means pick a picture, and any other
     * label means render and share the card. Both branches go through checkPermission, which
     * itself fires the system request when access is missing. A tap without permission therefore
     * only prompts, and the user must tap again after granting.
     */
    fun AddPhotoClick(view: View){

        if(findViewById<FuturaBoldButton>(R.id.btnAddPhoto).text == resources.getString(R.string.add_a_photo)){

                if (checkPermission()) {
                    imagesPickerShow()
                } else {
                    // The system no longer prompts once PERMISSION is false, so this dialog sends
                    // the user to the settings page instead.
                    if(!PERMISSION){
                        val builder = AlertDialog.Builder(this@ShareProgressActivity)
                        builder.setMessage("Allow permission to access photos, media, and files on your device")
                        builder.setNeutralButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog, id ->
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // A Uri with the package scheme and this app's name opens this
                                // app's own details page.
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivity(intent)
                            })

                        val dialog = builder.create()
                        dialog.show()

                    }
                }



        }else{

                if (checkPermission()) {
                    // Renders the linearpic view into a bitmap, writes it to a file and shares
                    // that file. A null from store skips sharing and shows the toast.
                    store(drawToBitmap(findViewById<View>(R.id.linearpic)))?.let { shareImage(it) }
                        ?: Toast.makeText(this@ShareProgressActivity, "Could not save the picture", Toast.LENGTH_SHORT).show()
                } else {
                    if(!PERMISSION){
                        val builder = AlertDialog.Builder(this@ShareProgressActivity)
                        builder.setMessage("Allow permission to access photos, media, and files on your device")
                        builder.setNeutralButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog, id ->
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivity(intent)
                            })

                        val dialog = builder.create()
                        dialog.show()

                    }
                }



        }
    }

    /**
     * Undoes what setPictureInImageView did: it hides the picture and ribbon, shows the add area
     * again, and restores both labels so the next taps pick a new photo.
     */
    fun changePhoto(view: View){
        findViewById<CircleImageView>(R.id.ivPic).visibility  = View.GONE
        findViewById<LinearLayout>(R.id.linear_ribbon).visibility  = View.GONE
        findViewById<LinearLayout>(R.id.linear_addpic).visibility  = View.VISIBLE
        findViewById<FuturaBoldButton>(R.id.btnAddPhoto).text = resources.getString(R.string.add_a_photo)
        findViewById<FuturaBoldButton>(R.id.btnCancel).text = resources.getString(R.string.cancel)
    }

    fun CancelClick(view: View){

        // With CLEAR_TOP, if a WorkoutDayActivity is already on the back stack, the activities
        // above it, including this one, are removed. The extras are copied through from this
        // screen's own intent.
        val intent = Intent(this@ShareProgressActivity, WorkoutDayActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("workoutname", getIntent().getStringExtra("workoutname"))
        intent.putExtra("Workoutlevel", getIntent().getStringExtra("Workoutlevel"))
        startActivity(intent)

    }

    // create bitmap screenshot
    private fun drawToBitmap(layout: View): Bitmap {
        // The cache is enabled only for the copy. createBitmap makes a new bitmap, so the result
        // outlives the cache being disabled.
        layout.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(layout.drawingCache)
        layout.isDrawingCacheEnabled = false
        return bitmap
    }

    private fun store(bm: Bitmap): File? {

        // The name has one-second resolution, in the form compare_<8 digits>_<6 digits>.jpg. Two
        // saves within the same second target the same file, and the second overwrites the first.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        val imgName = "compare_${timeStamp}.jpg"

        // The folder is named after app_name under the external storage root. The result of mkdirs
        // is not checked; a failure surfaces as an exception from FileOutputStream below and
        // yields null.
        val dirPath = Environment.getExternalStorageDirectory().absolutePath + "/" + resources.getString(R.string.app_name)

        val dir = File(dirPath)
        if (!dir.exists())
            dir.mkdirs()
        val file = File(dirPath, imgName)
        // A failed write gives null, so no empty or partial image is shared.
        try {
            val fOut = FileOutputStream(file)
            // Quality 100 is the maximum JPEG quality.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return file
    }

    fun shareImage(file: File) {
        // FileProvider.getUriForFile throws if the authority is not a declared provider, or if the
        // file lies outside that provider's configured paths.
        val uri = FileProvider.getUriForFile(this@ShareProgressActivity, packageName + ".fileprovider", file)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            // The receiving app reads the image through EXTRA_STREAM. The read-grant flag lets it
            // open this content Uri without any storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            // If no app can handle the chooser, the ActivityNotFoundException is caught and a
            // toast is shown instead.
            startActivity(Intent.createChooser(intent, "Share Screenshot"))

        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this@ShareProgressActivity, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }


    private fun imagesPickerShow() {


        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.pickup_image_dialog, null)
        dialogBuilder.setView(dialogView)

        var tv_addCamera = dialogView.findViewById<View>(R.id.tv_addcamera)
        var tv_addGallery = dialogView.findViewById<View>(R.id.tv_addgallery)

        // The dialog is shown before its listeners are attached. Each option launches its picker
        // first and then dismisses the dialog.
        var alertDialog = dialogBuilder.show()

        var window: Window = alertDialog.window!!

        // The transparent window background lets the inflated layout's own shape show, instead of
        // the default dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        tv_addCamera!!.setOnClickListener() {

            gettingPicFromCamara()
            alertDialog.dismiss()
        }

        tv_addGallery!!.setOnClickListener() {
            gettingPicFromGallery()
            alertDialog.dismiss()
        }


    }

    private fun gettingPicFromCamara() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra("android.intent.extra.screenOrientation", 0)

        var imagePath: File? = null
        imagePath = createImageFile()
        // createImageFile has already made this folder, so mkdirs usually returns false here; the
        // logged false is expected.
        val isDirectoryCreated = imagePath.parentFile.mkdirs()
        Log.e("isDirectoryCreated", isDirectoryCreated.toString())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               tempFileUri = FileProvider.getUriForFile(
                this@ShareProgressActivity,
                "com.obnedor.flattummy.fileprovider",
                imagePath)
            intent.putExtra(MediaStore.EXTRA_OUTPUT,  tempFileUri)
        } else {
             tempFileUri = Uri.fromFile(imagePath)
            intent.putExtra(MediaStore.EXTRA_OUTPUT,  tempFileUri)
        }
        // The camera writes to tempFileUri. onActivityResult picks that Uri up under TAKE_PHOTO.
        startActivityForResult(intent, TAKE_PHOTO)
    }

    private fun gettingPicFromGallery() {
        val intent: Intent

        //below code creates picker to choose photo from any application like google photo, dropbox etc
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            // The flag is read from this new intent, which has no extras yet, so the value is
            // always the default false and only one image can be chosen.
            intent.putExtra(
                Intent.EXTRA_ALLOW_MULTIPLE,
                intent.getBooleanExtra(HiddenActivity.ALLOW_MULTIPLE_IMAGES, false))
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT)

        }

        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "image/*"
        // The chosen image comes back to onActivityResult as data.data under SELECT_PHOTO.
        startActivityForResult(intent, SELECT_PHOTO)
    }


    /**
     * Only builds the path, creating the folder if needed. The file itself is written later by the
     * camera app. Locale.US keeps the digits in the name ASCII.
     */
    private fun createImageFile(): File {

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imgName = "compare_${timeStamp}.jpg"
        val dirPath =
            Environment.getExternalStorageDirectory().absolutePath + "/" + getString(R.string.app_name)
        Log.e("dirPath", dirPath)
        val dir = File(dirPath)
        if (!dir.exists())
            dir.mkdirs()
        val file = File(dirPath, imgName)
        return file
    }

    private fun createImageFile1() {
    }

    fun setPictureInImageView(uri: Uri){


        // Glide loads the image asynchronously, so the view may show its old content briefly. The
        // visibility and label changes below take effect at once.
        Glide.with(this)
                .load(uri)
                .into(findViewById<CircleImageView>(R.id.ivPic))

        findViewById<CircleImageView>(R.id.ivPic).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linear_ribbon).visibility  = View.VISIBLE
        findViewById<LinearLayout>(R.id.linear_addpic).visibility = View.GONE
        // These labels switch AddPhotoClick to share mode and btnCancel to change-photo mode.
        findViewById<FuturaBoldButton>(R.id.btnAddPhoto).text = resources.getString(R.string.share)
        findViewById<FuturaBoldButton>(R.id.btnCancel).text = resources.getString(R.string.change_photo)

        // An analytics event is logged each time a cropped photo is placed, including after a
        // change of photo.
        shareworkoutDetailFirebase()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("resultCode", "" + resultCode)

        // Cancelled or failed results are ignored and the screen stays as it was. Gallery and
        // camera results are both sent on to cropping, and only the crop result updates the card.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PHOTO) {

                Log.e("data!!.data!!", "" + data!!.data)

                cropImage(data.data!!)
            } else if (requestCode == TAKE_PHOTO) {
               // The camera returns no data Uri when EXTRA_OUTPUT is given, so the Uri saved
               // before launching is used; onSaveInstanceState keeps it if the activity was
               // recreated while the camera was open.
               cropImage(tempFileUri!!)

            }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data!!)

                setPictureInImageView(result.uri)

            }


        }
    }

    private fun cropImage(sourceUri: Uri) {
        // The crop screen returns its result to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(sourceUri)
            .start(this)
    }


    // Logs the workout photo event to analytics
    fun shareworkoutDetailFirebase() {
        val bundle = Bundle()
        // The event carries no parameters. The !! relies on init having set mFirebaseAnalytics in
        // onCreate.
        mFirebaseAnalytics!!.logEvent("take_workout_photo", bundle)
    }

    /**
     * Returns true only if the permission is already held. Otherwise it starts the request with
     * code 0 and returns false at once, and the caller does not retry after the grant.
     */
    fun checkPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this@ShareProgressActivity,  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0);
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {

        // Code 0 is the request code that checkPermission uses.
        if (requestCode == 0) {
            // An empty grantResults (a cancelled request) is skipped. A denial with no rationale
            // to show means the system will no longer prompt, so PERMISSION is cleared and later
            // taps point the user at the app settings screen instead.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    PERMISSION = false
            }
        }
    }

}
