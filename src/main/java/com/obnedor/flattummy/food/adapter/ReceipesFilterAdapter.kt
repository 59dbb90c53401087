/*
 * Shows an array of strings as a one-choice list: the row whose text matches selectedStr shows the
 * iv_select image and the others hide it. Tapping a row stores its text as the new selection,
 * passes the text and position to the listener, then redraws every row.
 */
package com.obnedor.flattummy.food.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview

class ReceipesFilterAdapter(
    val items: Array<String>?,
    val context: Context,
    var selectedStr: String,
    val listener: OnItemClickListener
) : RecyclerView.Adapter<ReceipesFilterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_filterrecipe_selection, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // items must be set before the list is shown, because !! throws on null; an empty array
        // gives zero rows.
        return items!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvName?.text = items!![position]

        // The match ignores case, so a selectedStr of "Vegan" marks a row reading "vegan".
        if (selectedStr.equals(items[position], ignoreCase = true)) {
            holder.ivSelect.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so row text stays aligned
            // whether or not the row is marked.
            holder.ivSelect.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener {
            selectedStr = items[position]
            listener.onItemClick(items[holder.adapterPosition], holder.adapterPosition)
            // Rebinds every row, so the old row's mark is hidden and only matching rows show it.
            notifyDataSetChanged()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(name: String, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName :FuturaTextview? = view.findViewById(R.id.tv_text)
        val ivSelect: ImageView = view.findViewById(R.id.iv_select)
    }
}
