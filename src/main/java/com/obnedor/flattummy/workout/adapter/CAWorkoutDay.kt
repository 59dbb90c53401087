/*
 * Binds the list of workout days for one challenge, showing each row as done, next or locked by
 * comparing it with the shared completed-day counter day. getView reuses row views through
 * ViewHolder and, on every bind, attaches a click handler that reads and updates that same
 * counter. Tapping a rest day marks it complete in the local database, reloads day from it,
 * refreshes the list and writes the progress through UpdateFirebaseField. Tapping a workout day
 * opens its breakdown screen, and tapping a locked day only shows a dialog.
 */
package com.obnedor.flattummy.workout.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.UpdateFirebaseField
import com.obnedor.flattummy.workout.WorkoutDayActivity.Companion.day
import com.obnedor.flattummy.workout.WorkoutDayBreakdownActivity
import com.obnedor.flattummy.workout.model.Workout
import java.util.Locale
import java.util.regex.Pattern

class CAWorkoutDay(
    context: Context,
    textViewResourceId: Int,
    arrWorkout: ArrayList<Workout>,
    workoutname: String,
    workoutlevel: String
) :
    ArrayAdapter<Workout>(context, textViewResourceId, arrWorkout) {
    internal var context: Context
    internal var inflater: LayoutInflater
    internal var arrWorkout: ArrayList<Workout>
    /**
     * Opened once per adapter; the click handler uses it to record completed rest days and to read
     * back the completed-day count.
     */
    var db: DatabaseHelper
    var workoutname: String
    var workoutlevel: String

    init {
        this.context = context
        db = DatabaseHelper(this.context)
        this.workoutname = workoutname
        this.workoutlevel = workoutlevel
        this.arrWorkout = arrWorkout
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Caches the row's views in the row tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        internal var tvday: TextView? = null
        internal var row: ConstraintLayout? = null
        internal var ivarrow: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val rowView: View
        if (convertView == null) {
            holder = ViewHolder()
            rowView = inflater.inflate(R.layout.row_activity_workout_day, null)
            holder.tvday = rowView.findViewById(R.id.tvDay)
            holder.ivarrow = rowView.findViewById(R.id.ivarrow)
            holder.row = rowView.findViewById(R.id.row)
            rowView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            rowView = convertView
        }
        val workout=arrWorkout[position]
        // An exercise name of "0" marks a rest day, which gets the rest-day label instead of its
        // day number.
        if(workout.exeriseName.equals("0")) {
            holder.tvday!!.text=context.resources.getString(R.string.restday)
        }
        else
            holder.tvday!!.text=String.format("%s %d",context.resources.getString(R.string.day),workout.dayNo)
        // Three states against day: with day = 5, days 1 to 5 get the check icon, and day 6 gets
        // the pink play icon. Day 7 onward hides the icon and is greyed to 0.7 alpha.
        if (workout.dayNo<=day) {
            holder.ivarrow!!.visibility=View.VISIBLE
            holder.ivarrow!!.setImageResource(R.drawable.icn_toggle_check)
            holder.tvday!!.alpha=1f
            holder.tvday!!.setTextColor(ContextCompat.getColor(context, R.color.textgrey))
        }
        else if (workout.dayNo==day+1) {
            holder.ivarrow!!.visibility=View.VISIBLE
            holder.ivarrow!!.setImageResource(R.drawable.icn_play_active)
            holder.tvday!!.alpha=1f
            holder.tvday!!.setTextColor(ContextCompat.getColor(context, R.color.text_pink))
        }
        else{
            holder.ivarrow!!.visibility=View.INVISIBLE
            holder.tvday!!.setTextColor(ContextCompat.getColor(context, R.color.light_gray))
            holder.tvday!!.alpha=0.7f
        }
        // The listener is set again on each bind, so a recycled row always acts on the workout and
        // holder of its current position.
        holder.row!!.setOnClickListener { v ->
            if (workout.dayNo <= day + 1) {
                if (workout.exeriseName.equals("0")) {
                    db.updateCompleteDay(workout.dayNo, workoutname, workoutlevel)
                    // Reads the counter back from the database rather than incrementing it, and
                    // stores it in the companion field that every row compares against.
                    // notifyDataSetChanged then redraws all rows in their new states.
                    day = db.getCompleteDayChallenge(workoutname, workoutlevel)
                    holder.ivarrow!!.setImageResource(R.drawable.icn_toggle_check)
                    notifyDataSetChanged()
                    var Exe_Level = ""
                    // Maps the localized challenge name to a fixed English label that goes into
                    // the written maps and is passed, upper-cased, to both UpdateFirebaseField
                    // writes.
                    if (workoutname.equals(context.resources.getString(R.string.fullbody))) {
                        Exe_Level = "Full Body"
                    } else if (workoutname.equals(context.resources.getString(R.string.abs))) {
                        Exe_Level = "Core"
                    } else if (workoutname.equals(context.resources.getString(R.string.squat))) {
                        Exe_Level = "Squat"
                    } else if (workoutname.equals(context.resources.getString(R.string.butt))) {
                        Exe_Level = "Lower Body"
                    } else if (workoutname.equals(context.resources.getString(R.string.arm))) {
                        Exe_Level = "Upper Body"
                    }
                    val map = HashMap<String, String>()
                    map["CompDay"]=workout.dayNo.toString()
                    // Integer percent of a 30-day challenge, truncated: day 7 gives 700 / 30 = 23,
                    // and day 30 gives 100.
                    map["CompPercentage"] = (workout.dayNo * 100 / 30).toString()
                    map["WorkoutName"] = Exe_Level.uppercase(Locale.US)
                    val UpdateWorkoutField = UpdateFirebaseField(context)
                    UpdateWorkoutField.WriteWorkoutInfoFirebase(
                        context,
                        map,
                        workoutlevel,
                        Exe_Level.uppercase(Locale.US),
                        false
                    )
                    val mapdetail = HashMap<String, String>()
                    mapdetail["CompDay"]=workout.dayNo.toString()
                    // Rest days are recorded with zero time and isComplete set to 1.
                    mapdetail["CompTime"]="0"
                    mapdetail["Exe_Level"]=Exe_Level
                    mapdetail["isComplete"]="1"
                    val UpdateWorkoutDetailField = UpdateFirebaseField(context)
                    UpdateWorkoutDetailField.WriteWorkoutDetailFirebase(
                        context,
                        mapdetail,
                        workoutlevel,
                        Exe_Level.uppercase(Locale.US),
                        workout.dayNo.toString()
                    )
                } else {
                    // Passes the challenge name, level and day number so the breakdown screen can
                    // load that day.
                    val intent = Intent(context, WorkoutDayBreakdownActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("workoutname", workoutname)
                    intent.putExtra("Workoutlevel", workoutlevel)
                    intent.putExtra(
                        "dayno",
                        workout.dayNo
                    )
                    context.startActivity(intent)
                }
            } else {
                // Shown for days beyond day + 1; it only dismisses and changes no state.
                val builder = AlertDialog.Builder(context)
                builder.setTitle(context.resources.getString(R.string.information))
                builder.setMessage(context.resources.getString(R.string.complete_prev_day))
                builder.setPositiveButton(context.resources.getString(R.string.ok)) { dialog, which -> dialog.dismiss() }
                val alert = builder.create()
                alert.show()
            }
        }
        return rowView
    }

    private fun capitalize(capString: String): String {
        val capBuffer =
            StringBuffer()
        val capMatcher =
            Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString)
        while (capMatcher.find()) {
            capMatcher.appendReplacement(
                capBuffer, capMatcher.group(
                    1
                ).uppercase(Locale.getDefault()) + capMatcher.group(2).lowercase(Locale.getDefault())
            )
        }
        return capMatcher.appendTail(capBuffer).toString()
    }

}
