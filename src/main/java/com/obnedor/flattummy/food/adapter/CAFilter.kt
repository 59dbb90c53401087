/*
 * Supplies one text row per string in the given array, reusing rows the framework hands back.
 * getView inflates a row only when none is recycled, caches its text view in a ViewHolder kept as
 * the view's tag, and on every call writes the string at the requested position into it.
 */
package com.obnedor.flattummy.food.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.obnedor.flattummy.R

class CAFilter(context: Context, textViewResourceId: Int, arrlistrecipe: Array<String>) : ArrayAdapter<String>(context, textViewResourceId, arrlistrecipe) {
    internal var context: Context
    /**
     * This is the same array passed to the superclass; getView reads row text from it by position,
     * so rows follow the array order.
     */
    internal var arrlistfilter: Array<String>
    var inflater: LayoutInflater
    var day: Int = 1

    init {
        this.context=context
        this.arrlistfilter=arrlistrecipe
        inflater=context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var newconvertview=convertView
        val holder: ViewHolder
        if (newconvertview == null)
        {
            holder = ViewHolder()
            newconvertview = inflater.inflate(R.layout.row_dialog_activity_filterrecipe, null)

            holder.tvtext = newconvertview!!.findViewById<TextView>(R.id.tvtext)


            newconvertview.tag = holder
        }
        else
        {
            // A recycled view carries the ViewHolder stored when it was first inflated, so the id
            // lookup is skipped.
            holder = newconvertview.getTag() as ViewHolder
        }

        if (holder.tvtext != null)
            holder.tvtext!!.text = arrlistfilter[position]
        return newconvertview
    }


    class ViewHolder
    {
        internal var rowlayout: RelativeLayout? = null
        internal var tvtext: TextView? = null
    }
}
