/*
 * Adapts a list of CountryDetail items for a spinner, so the closed spinner and its drop-down list
 * show the same row. Both getView and getDropDownView delegate to initView, which reuses or
 * inflates row_spinner and writes the code and name into its single text view.
 */
package com.obnedor.flattummy.adpter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.obnedor.flattummy.R

class CountryAdapter : ArrayAdapter<CountryDetail> {

     constructor(context: Context, countryList:ArrayList<CountryDetail>) : super(context, 0, countryList)
    override fun getView (position: Int, convertView: View?,  parent:ViewGroup):View {
        return initView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView, parent)
    }

    /**
     * The colour, margins and gravity are applied again on every call, so a recycled row is
     * restyled whatever it showed before.
     */
    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_spinner, parent, false)
        }

        val textViewName = view!!.findViewById<TextView>(R.id.txt_countrycode)
        val currentItem = getItem(position)

        textViewName.setTextColor(Color.parseColor("#000000"))
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(20, 20, 20, 20)
        lp.gravity = Gravity.START
        textViewName.layoutParams = lp

        if (currentItem != null) {
            // For code "+91" and name "India" this shows "+91(India)"; a null item leaves the
            // row's earlier text in place.
            textViewName.text = currentItem.countrycode+"("+currentItem.countryName+")"
        }
        return view
    }
}
