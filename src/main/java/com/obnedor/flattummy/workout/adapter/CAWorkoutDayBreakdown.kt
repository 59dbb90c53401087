/*
 * Binds a list of Workout items to rows that show a numbered exercise name and its reps text,
 * reusing each inflated row through a ViewHolder kept in the row's tag.
 */
package com.obnedor.flattummy.workout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.obnedor.flattummy.R
import com.obnedor.flattummy.workout.model.Workout

class CAWorkoutDayBreakdown(


    internal var context: Context,
    textViewResourceId: Int,
    internal var arrWorkout: ArrayList<Workout>) : ArrayAdapter<Workout>(context, textViewResourceId, arrWorkout) {

    internal var inflater: LayoutInflater

    init {


        // The inflater is fetched once here and shared by every getView call.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    class ViewHolder {

        internal var tvExerciseName: TextView? = null
        internal var tvExerciseReps: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: ViewHolder?
        var rowView = convertView
        if (rowView == null) {

            rowView = inflater.inflate(R.layout.row_activity_workout_day_breakdown, null)

            holder = ViewHolder()
            holder.tvExerciseName = rowView!!.findViewById(R.id.tvExerciseName)
            holder.tvExerciseReps = rowView.findViewById(R.id.tvreps)

            rowView.tag = holder

        } else {
            // A recycled row already carries the holder set when it was first inflated, so the
            // view lookups are not repeated.
            holder = rowView.tag as ViewHolder
        }

        val workout: Workout = arrWorkout[position]

        // Numbering is one-based: position 0 shows as "1. " followed by the exercise name.
        holder.tvExerciseName!!.text=String.format("%d. %s",position+1,workout.exeriseName)
        holder.tvExerciseReps!!.text=workout.exerciseReps

        return rowView

    }
}
