/*
 * Array-backed list adapter for recipe detail lines that renders "INGREDIENTS" and "METHOD" as
 * headers and all other lines as plain rows. getView inflates a row only when no recycled view is
 * passed in, and keeps the text view and row container in a ViewHolder stored as the view's tag.
 * It then applies text, background colour, typeface and layout params on every call.
 */
package com.obnedor.flattummy.food.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obnedor.flattummy.R

class CARecipeDetail(context: Context, textViewResourceId: Int, arrlistrecipe: ArrayList<String>) : ArrayAdapter<String>(context, textViewResourceId, arrlistrecipe) {
    internal var context: Context
    internal var arrlistrecipe: ArrayList<String>
    var inflater: LayoutInflater

    init {
        this.context=context
        this.arrlistrecipe=arrlistrecipe
        inflater=context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var newconvertview=convertView
        val holder: ViewHolder
        if (newconvertview == null)
        {
            holder = ViewHolder()
            newconvertview = inflater.inflate(R.layout.row_activity_dietrecipe_detail, null)

            holder.tvrecipe = newconvertview!!.findViewById<TextView>(R.id.tvrecipe)
            holder.linearrow = newconvertview.findViewById(R.id.row_linear)


            newconvertview.tag = holder
        }
        else
        {
            // Recycled rows reuse the cached views instead of searching the view hierarchy again.
            holder = newconvertview.getTag() as ViewHolder
        }

        if (holder.tvrecipe != null) {
            holder.tvrecipe!!.text = arrlistrecipe[position]
        }
        // This is a literal, case-sensitive comparison, so "Ingredients" or "method" fall into the
        // plain branch.
        if (arrlistrecipe[position] == "INGREDIENTS" || arrlistrecipe[position] == "METHOD")
        {
            // Both holder fields are asserted non-null here, so the inflated layout must contain
            // R.id.tvrecipe and R.id.row_linear.
            holder.linearrow!!.setBackgroundColor(ContextCompat.getColor(context,R.color.gray_bg))
            holder.tvrecipe!!.setTypeface(Typeface.DEFAULT_BOLD)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )


            params.weight = 1.0f
            // Header rows get centre gravity in their parent, while the else branch sets START, so
            // a recycled header row loses its centring.
            params.gravity = Gravity.CENTER
            holder.tvrecipe!!.layoutParams = params
            if (holder.tvrecipe != null) {
                holder.tvrecipe!!.text = arrlistrecipe[position]
            }
        }
        else
        {
            // Colour, typeface and params are all reset here, because a recycled view may last
            // have shown a header.
            holder.linearrow!!.setBackgroundColor(Color.WHITE)
            holder.tvrecipe!!.setTypeface(Typeface.DEFAULT)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.weight = 1.0f
            params.gravity = Gravity.START
            holder.tvrecipe!!.layoutParams = params
            if (holder.tvrecipe != null) {
                holder.tvrecipe!!.text = arrlistrecipe[position]
            }
        }
        return newconvertview
    }


    class ViewHolder
    {
        internal var tvrecipe: TextView? = null
        internal var linearrow: LinearLayout? = null


    }
}
