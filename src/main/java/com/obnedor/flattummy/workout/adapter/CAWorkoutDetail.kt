/*
 * Shows each exercise description string as one row of a vertical timeline built from a dot and
 * line segments. getView recycles rows through a ViewHolder stored in the tag, then adjusts the
 * line pieces by position, so the first row has no upper segment and the last row's lower line is
 * hidden.
 */
package com.obnedor.flattummy.workout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.obnedor.flattummy.R

class CAWorkoutDetail(
    internal var context: Context,
    textViewResourceId: Int,
    internal var arrlistexercise: ArrayList<String>)
    : ArrayAdapter<String>(context, textViewResourceId, arrlistexercise) {

    var inflater: LayoutInflater

    init {


        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    class ViewHolder {

        internal var tv_exerdesc: TextView? = null
        internal var ivdot: ImageView? = null

        internal var view_verticleline: View? = null
        internal var view_verticlelineupper: View? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        var rowView = convertView
        if (rowView == null) {

            rowView = inflater.inflate(R.layout.row_activity_workout_detail, null)

            holder = ViewHolder()

            holder.tv_exerdesc = rowView!!.findViewById(R.id.tvdesc)
            holder.view_verticleline = rowView.findViewById(R.id.view_verticleline)
            holder.view_verticlelineupper = rowView.findViewById(R.id.view_verticlelineupper)
            holder.ivdot = rowView.findViewById(R.id.imagedot)
            rowView.tag = holder

        } else {
            holder = rowView.tag as ViewHolder
        }


        // The text is set only when the inflated layout actually supplied the description view.
        if (holder.tv_exerdesc != null) {
            holder.tv_exerdesc!!.text = arrlistexercise[position]
        }

        val layoutParams = holder.view_verticleline!!.layoutParams as ViewGroup.MarginLayoutParams

        // First row: the lower line starts 13 pixels down and the upper segment is removed from
        // layout; other rows reset both values, since a recycled row may previously have been the
        // first.
        if (position == 0) {
            layoutParams.topMargin = 13
            holder.view_verticlelineupper!!.visibility = View.GONE

        } else {
            layoutParams.topMargin = 0
            holder.view_verticlelineupper!!.visibility = View.VISIBLE
        }

        holder.view_verticleline!!.layoutParams = layoutParams
        // The last row, for example position 4 of 5 items, hides its lower line but keeps its
        // space.
        if (position == arrlistexercise.size - 1) {
            holder.view_verticleline!!.visibility = View.INVISIBLE

        } else {
            holder.view_verticleline!!.visibility = View.VISIBLE
        }
        return rowView
    }
}
