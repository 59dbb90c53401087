/*
 * Shows a welcome screen with a looping bundled video and sign-up and login buttons, or sends a
 * logged-in user straight to BottomNavigationActivity. On resume and on a new intent it reads the
 * incoming link, stores its cjevent value in Prefs and writes the link's last path segment with
 * that value to the Firestore InstallTrack collection. It also asks Firebase Dynamic Links for a
 * pending link and records that link the same way. recordedIntent is shared by onResume and
 * onNewIntent, so an intent's direct link is not written again on a later resume. Views are bound
 * only when the user is not logged in, so the video code checks isLoggedIn first.
 */
package com.obnedor.flattummy

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.utility.Config
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.utility.TransparentStatusNavigation

class WelcomeActivity : AppCompatActivity() {


    /**
     * Created in onCreate; every lifecycle method dereferences it with !!, so they rely on
     * onCreate having run.
     */
    var pref: Prefs? = null
    /**
     * These are assigned only in the not-logged-in branch of onCreate; reading them otherwise
     * throws, which the isLoggedIn checks and catch blocks avoid.
     */
    lateinit var videoView: VideoView
    lateinit var btnSignUp: Button
    lateinit var btnLogin: Button
    lateinit var lin_bottam: LinearLayout
    // The intent whose link is already recorded, so resuming with it again records nothing more.
    private var recordedIntent: Intent? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pref = Prefs(this@WelcomeActivity)

        try
        {
            // A failure here is only printed, leaving sysLang as it was stored before.
            val systemLang = Config().getSystemLan()

            pref!!.sysLang = systemLang.trim()

        }catch (e: Exception)
        {
            e.printStackTrace()

        }


        if (pref!!.isLoggedIn)
        {
            // No layout is set on this path; the activity only forwards the user.
            GotoOtherActivity().GoTo(this@WelcomeActivity,BottomNavigationActivity::class.java)
        }
        else
        {
            setContentView(R.layout.activity_new_welcome)

            videoView = findViewById(R.id.videoView)
            btnSignUp = findViewById(R.id.btnSignUp)
            btnLogin = findViewById(R.id.btnLogin)
            lin_bottam = findViewById(R.id.lin_bottam)


        }

        SwipeBackGesture(this,true)

        supportActionBar!!.hide()
        TransparentStatusNavigation(this).setBottomNavTransparent()
        // Hides the navigation bar; the sticky immersive flag lets a swipe show it only for a
        // moment.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    }


    override fun onResume() {
        if (!pref!!.isLoggedIn) {
            // Runs on every resume because onPause and onStop stop playback.
            playVideo()
        }

        // Compares identity, not contents: on the first resume recordedIntent is null, so the link
        // is recorded; resuming later with the same Intent object skips it.
        if (intent !== recordedIntent) try {
            recordedIntent = intent

            AppDynamicLink()
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                val policy = android.os.StrictMode.ThreadPolicy.Builder().permitAll().build()
                // Sets a main-thread policy that permits every operation, for any SDK above 9.
                android.os.StrictMode.setThreadPolicy(policy)
            }

            val appLinkData = intent.data
            if (appLinkData != null) {

                // A link without a cjevent keeps the stored one; the install record then gets an
                // empty tracking id.
                if (appLinkData.getQueryParameter("cjevent") != null)
                    pref!!.cjStringId = appLinkData.getQueryParameter("cjevent").toString()

                // The last path segment is recorded as the link, empty for a link without one.
                val id = appLinkData.lastPathSegment ?: ""

                // For a link ending in /abc?cjevent=42, this writes link abc and track_id 42.
                writeInstallData(id, appLinkData.getQueryParameter("cjevent") ?: "")


            } else {
                Log.e("", "Data is null welcome screen")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Called only after the link handling above has run.
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        try {
            if (!pref!!.isLoggedIn) {
                if (videoView.isPlaying) {
                    // stopPlayback releases the player, so playVideo sets the URI again on the
                    // next resume.
                    videoView.stopPlayback()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        Log.e("onStop", "onstope")
        try {
            if (!pref!!.isLoggedIn) {
                if (videoView.isPlaying) {
                    videoView.stopPlayback()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * Neither calls super nor finishes, so the Back key does nothing on this screen.
     */
    override fun onBackPressed() {

    }

    //play video from res/raw folder
    fun playVideo() {
        try {
            val uri =
                Uri.parse("android.resource://" + packageName + "/" + R.raw.sampletreatit)
            Log.e("uri", uri.toString())
            videoView.setVideoURI(uri)
            // The surface is drawn above the window; the white background covers it until the
            // video is prepared.
            videoView.setZOrderOnTop(true)
            videoView.setBackgroundColor(Color.WHITE)
            videoView.start()
            videoView.requestFocus()
            // Registered after start; once prepared, the cover is cleared and the video loops.
            videoView.setOnPreparedListener { mp ->
                videoView.setBackgroundColor(Color.TRANSPARENT)
                mp.isLooping = true
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    //click on signup button
    fun GoToSignUp(v: View) {

        // Marks the pressed button pink and the other white before navigating.
        btnSignUp.setBackgroundColor(ContextCompat.getColor(this@WelcomeActivity, R.color.text_pink))
        btnSignUp.setTextColor(ContextCompat.getColor(this@WelcomeActivity, R.color.white))

        btnLogin.setBackgroundColor(ContextCompat.getColor(this@WelcomeActivity, R.color.white))
        btnLogin.setTextColor(ContextCompat.getColor(this@WelcomeActivity, R.color.text_pink))

        GotoOtherActivity().GoTo(this@WelcomeActivity,SignUpActivity::class.java)
    }

    //click on login button
    fun LoginClick(v: View) {

        // Same swap as in GoToSignUp, with the roles reversed.
        btnLogin.setBackgroundColor(ContextCompat.getColor(this@WelcomeActivity, R.color.text_pink))
        btnLogin.setTextColor(ContextCompat.getColor(this@WelcomeActivity, R.color.white))

        btnSignUp.setBackgroundColor(ContextCompat.getColor(this@WelcomeActivity, R.color.white))
        btnSignUp.setTextColor(ContextCompat.getColor(this@WelcomeActivity, R.color.text_pink))

        GotoOtherActivity().GoTo(this@WelcomeActivity,LoginActivity::class.java)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent makes getIntent and AppDynamicLink read the new one; marking it
        // recorded stops the following onResume from writing it again.
        setIntent(intent)
        recordedIntent = intent
        if (intent != null) {
            // The new intent is stored above, so getIntent() and AppDynamicLink read its link.
            val appLinkData = getIntent().getData()
            if (appLinkData != null) {

                if (appLinkData.getQueryParameter("cjevent") != null)
                    pref!!.cjStringId = appLinkData.getQueryParameter("cjevent").toString()

                val id = appLinkData.lastPathSegment ?: ""

                writeInstallData(id, appLinkData.getQueryParameter("cjevent") ?: "")


            } else {
                Log.e("", "Data is null welcome screen")
            }
        }

        // Runs even when the new intent is null.
        AppDynamicLink()



    }

    //write link data to firebase
    private fun writeInstallData(link: String, trackId: String) {
        val db = FirebaseFirestore.getInstance()
        val newDocument = FirebaseFirestore.getInstance().collection("InstallTrack").document()

        val installData = HashMap<String, String>()
        installData["link"] = link
        installData["track_id"] = trackId

        Log.e("FIREBASE DATAA", installData.toString())

        db.collection("InstallTrack").document(newDocument.id)
            .set(installData)
            .addOnSuccessListener { documentReference -> Log.e("Document added with ID:", newDocument.id) }
            .addOnFailureListener { e -> Log.e("Error adding document:", e.toString()) }
    }

    //read the Firebase dynamic link and store its tracking id
    fun AppDynamicLink() {
        // Reads the activity's current intent, so it sees whatever setIntent stored last.
        val dynamicLink = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        dynamicLink
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                if (pendingDynamicLinkData != null) {
                    // Get deep link from result (may be null if no link is found)
                    val deepLink = pendingDynamicLinkData.link.toString()
                    if (deepLink != null) {
                        val uri = Uri.parse(deepLink)
                        // Searches the whole link text; for ...?cjevent=42, 42 is stored and
                        // written with the full link, not its last segment.
                        if (deepLink.contains("cjevent")) {
                            val cjEvent = uri.getQueryParameter("cjevent").toString()
                            pref!!.cjStringId = cjEvent
                            writeInstallData(deepLink, cjEvent)
                        } else
                            writeInstallData(deepLink, "")
                    } else
                        Log.e("", "deep link is null")
                } else {
                    // Logged when the intent carries no dynamic link.
                    Log.e("", "pendingDynamicLinkData  is null")
                }


            }
            .addOnFailureListener(this) { e -> Log.e("deeplink failure", "getDynamicLink:onFailure", e) }
    }


}
