/*
 * Shows a three-step full-screen countdown before a day's workout, then opens
 * StartDayWorkoutsActivity. onCreate lays out the screen and starts the first animation run. Each
 * time a run ends, onAnimationEnd lowers count, updates the number and caption, and then either
 * restarts the animation or launches the next screen. count is saved and restored across
 * recreation, so the countdown resumes where it stopped. The back key is ignored while it runs.
 */
package com.obnedor.flattummy.workout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.utility.TransparentStatusNavigation

class WorkoutStartCountDownActivity:AppCompatActivity(), Animation.AnimationListener {
    lateinit var anim: Animation
    /**
     * Steps left in the countdown; each finished animation run lowers it by one, so three runs
     * take it from 3 to 0.
     */
    var count=3
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workoutstart_countdown)
        supportActionBar!!.hide()
        val activity: Activity = this
        SwipeBackGesture(activity, true)
        TransparentStatusNavigation(activity).setBottomNavTransparent()
        val statusBarHeight= TransparentStatusNavigation(activity).getstatusBarHeight()
        val headerlayparams=findViewById<FrameLayout>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        // Pushes the header down by the status bar height so it is not drawn under the transparent
        // status bar.
        headerlayparams.setMargins(0,statusBarHeight,0,0)
        // After recreation the saved count replaces the default, so a countdown that had reached 1
        // does not restart from 3.
        if (savedInstanceState != null) {
            count=savedInstanceState.getInt("count",3)
        }
       startAnimationtext()
    }

    /**
     * Left empty so the back key does nothing and the countdown cannot be left halfway.
     */
    override fun onBackPressed() {
    }
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("count",count)
        super.onSaveInstanceState(outState)
    }
    override fun onAnimationRepeat(animation: Animation?) {
    }
    /**
     * Trace from 3: the first end gives 2 and the you_got_this caption, and the second gives 1 and
     * smash_it. The third gives 0 and opens the workout screen instead of restarting the
     * animation.
     */
    override fun onAnimationEnd(animation: Animation?) {
        count--
        findViewById<FuturaTextview>(R.id.tvCountdown).text="$count"
        findViewById<FuturaTextview>(R.id.tvCountdownshadow).text="$count"
        if (count==3)
        {
            findViewById<FuturaTextview>(R.id.tvCountdesc).text=getResources().getString(R.string.get_ready)
            findViewById<FuturaTextview>(R.id.tvCountdescshadow).text=getResources().getString(R.string.get_ready)
        }
        else if(count==2)
        {
            findViewById<FuturaTextview>(R.id.tvCountdesc).text=getResources().getString(R.string.you_got_this)
            findViewById<FuturaTextview>(R.id.tvCountdescshadow).text=getResources().getString(R.string.you_got_this)
        }
        else if(count==1)
        {
            findViewById<FuturaTextview>(R.id.tvCountdesc).text=getResources().getString(R.string.smash_it)
            findViewById<FuturaTextview>(R.id.tvCountdescshadow).text=getResources().getString(R.string.smash_it)
        }
        if (count>0)
        {
            startAnimationtext()
        }
        else{
            // Forwards the day number (default 1) and the level from the launching intent; the
            // name is read under workoutName and passed on under WorkoutName.
            val intent = Intent(this, StartDayWorkoutsActivity::class.java)
            intent.putExtra(
                    "dayno",
                    getIntent().getIntExtra("dayno", 1)
            )
            intent.putExtra(
                    "Workoutlevel",
                    getIntent().getStringExtra("Workoutlevel")
            )
            intent.putExtra(
                    "WorkoutName",
                    getIntent().getStringExtra("workoutName")
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }
    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * Loads a fresh animation on each call, plays it on both shadow text views and registers this
     * activity as its listener, which is what lets onAnimationEnd drive the next step.
     */
    fun startAnimationtext()
    {
        anim = AnimationUtils.loadAnimation(this, R.anim.translatecountdown);
        findViewById<FuturaTextview>(R.id.tvCountdownshadow).startAnimation(anim);
        findViewById<FuturaTextview>(R.id.tvCountdescshadow).startAnimation(anim);
        anim.setAnimationListener(this);
    }
}
