/*
 * Shows five workout category tiles, each a RelativeLayout holding an image and a label, and opens
 * WorkoutLevelActivity when one is tapped. onCreateView gets the analytics instance and Prefs,
 * then init binds the views and draws each tile image with rounded corners, and only then does
 * onClickListener attach the tap handlers, because those handlers dereference the bound views with
 * !!. Each tap logs an analytics event chosen by a fixed category key, then starts the next
 * screen, passing the tapped layout's tag as the workout name.
 */
package com.obnedor.flattummy.workout

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ResizableImageView

class WorkoutFragment : Fragment() {

    var relAB: RelativeLayout? = null
    var relButt: RelativeLayout? = null
    var relArm: RelativeLayout? = null
    var relSquat: RelativeLayout? = null
    var relFullBody: RelativeLayout? = null
    var ivAbs: ResizableImageView? = null
    var ivButt: ResizableImageView? = null
    var ivArm: ResizableImageView? = null
    var ivSquat: ResizableImageView? = null
    var ivfullBody: ResizableImageView? = null
    var pref: Prefs? = null
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    var txt_upperBody: FuturaTextview? = null
    var txt_lowerBody: FuturaTextview? = null
    var txt_squat: FuturaTextview? = null
    var txt_core: FuturaTextview? = null
    var txt_fullBody: FuturaTextview? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_workout, container, false)
        // Must be set before any tap, because shareworkoutDetailFirebase dereferences it with !!.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        this.pref = Prefs(activity!!)
        init(view)
        onClickListener()
        return view
    }

    fun init(view: View) {
        relFullBody = view.findViewById(R.id.relfullbody)
        relAB = view.findViewById(R.id.relabs)
        relSquat = view.findViewById(R.id.relsquat)
        relButt = view.findViewById(R.id.relbutt)
        relArm = view.findViewById(R.id.relarm)
        ivfullBody = view.findViewById(R.id.ivfullbody)
        ivAbs = view.findViewById(R.id.ivabs)
        ivSquat = view.findViewById(R.id.ivsquat)
        ivButt = view.findViewById(R.id.ivbutt)
        ivArm = view.findViewById(R.id.ivarm)
        txt_upperBody = view.findViewById(R.id.txt_upperBody)
        txt_lowerBody = view.findViewById(R.id.txt_lowerBody)
        txt_squat = view.findViewById(R.id.txt_squat)
        txt_core = view.findViewById(R.id.txt_core)
        txt_fullBody = view.findViewById(R.id.txt_fullBody)
        // Each resource is cast to BitmapDrawable, so a drawable that is not a bitmap would throw
        // ClassCastException here; note the pairings ivAbs↔core_1, ivButt↔lower_body_1 and
        // ivArm↔upper_body_1.
        ivfullBody!!.setImageBitmap(roundCornerImage((activity!!.resources.getDrawable(R.drawable.full_body_1) as BitmapDrawable).bitmap))
        ivAbs!!.setImageBitmap(roundCornerImage((activity!!.resources.getDrawable(R.drawable.core_1) as BitmapDrawable).bitmap))
        ivSquat!!.setImageBitmap(roundCornerImage((activity!!.resources.getDrawable(R.drawable.squat_1) as BitmapDrawable).bitmap))
        ivButt!!.setImageBitmap(roundCornerImage((activity!!.resources.getDrawable(R.drawable.lower_body_1) as BitmapDrawable).bitmap))
        ivArm!!.setImageBitmap(roundCornerImage((activity!!.resources.getDrawable(R.drawable.upper_body_1) as BitmapDrawable).bitmap))

    }

    fun onClickListener() {
        relFullBody!!.setOnClickListener {
            shareworkoutDetailFirebase("FullBody")
            // The analytics key is a literal, while the workout name sent on comes from the
            // layout's tag, so the two are set in different places and can differ.
            GoToWorkoutLevel(relFullBody!!.tag.toString())
        }

        relAB!!.setOnClickListener {
            shareworkoutDetailFirebase("core")
            GoToWorkoutLevel(relAB!!.tag.toString())
        }

        relSquat!!.setOnClickListener {
            shareworkoutDetailFirebase("squat")
            GoToWorkoutLevel(relSquat!!.tag.toString())
        }

        relButt!!.setOnClickListener {
            shareworkoutDetailFirebase("lowerbody")
            GoToWorkoutLevel(relButt!!.tag.toString())
        }

        relArm!!.setOnClickListener {
            shareworkoutDetailFirebase("upperbody")
            GoToWorkoutLevel(relArm!!.tag.toString())
        }
    }

    // Copies the bitmap with rounded corners; a smaller radius is used on 600dp screens.
    fun roundCornerImage(bitmap: Bitmap): Bitmap {
        // Compared for exact equality below: a value of exactly 600 gives a radius of 5, and any
        // other value, such as 360 or 720, gives 10.
        val smallestSize = activity!!.resources.configuration.smallestScreenWidthDp
        // A new bitmap of the same size and config, so the source is left untouched and its pixels
        // reach the output only through the shader.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        // CLAMP on both axes; since the rectangle drawn matches the bitmap exactly, the shader
        // maps pixel for pixel, and only the corner areas outside the rounded shape stay as
        // created.
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        if (smallestSize == 600)
            // The radius is in bitmap pixels, not dp, so the visible rounding also depends on the
            // image's resolution.
            canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), 5f, 5f, paint)
        else
            canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), 10f, 10f, paint)
        return output
    }

    fun GoToWorkoutLevel(workoutname: String) {
        val intent = Intent(activity, WorkoutLevelActivity::class.java)
        // With CLEAR_TOP, if a WorkoutLevelActivity is already in the task, the activities above
        // it are finished and it receives this intent instead of a new one stacking on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("WorkoutName", workoutname)
        startActivity(intent)
    }
    fun shareworkoutDetailFirebase(workoutname:String){

        // The bundle repeats the name under "workout"; the event name is picked by exact,
        // case-sensitive match, so "core" logs view_workout_core and an unmatched name logs
        // nothing.
        val bundle = Bundle()
        bundle.putString("workout", workoutname)
        if (workoutname.equals("FullBody")) {
            mFirebaseAnalytics!!.logEvent("view_workout_fullbody", bundle)
        } else if (workoutname.equals("core")) {
            mFirebaseAnalytics!!.logEvent("view_workout_core", bundle)
        } else if (workoutname.equals("squat")) {
            mFirebaseAnalytics!!.logEvent("view_workout_squat", bundle)
        } else if (workoutname.equals("lowerbody")) {
            mFirebaseAnalytics!!.logEvent("view_workout_lowerbody", bundle)
        } else if (workoutname.equals("upperbody")) {
            mFirebaseAnalytics!!.logEvent("view_workout_upperbody", bundle)
        }
    }
}
