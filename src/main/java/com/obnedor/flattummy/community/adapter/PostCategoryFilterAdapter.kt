/*
 * Lists categories as single-choice rows, each showing a check icon when its Category.isSelected
 * is true. A tap marks that category as the only selected one and records its name in selectedStr.
 * It then passes the name, id and position to the listener and redraws every row, so the old
 * selection loses its icon.
 */
package com.obnedor.flattummy.community.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.model.Category
import com.obnedor.flattummy.utility.FuturaTextview

class PostCategoryFilterAdapter(
    val items: ArrayList<Category>,
    val context: Context,
    var selectedStr: String,
    val listener: OnItemClickListener
) : RecyclerView.Adapter<PostCategoryFilterAdapter.ViewHolder>() {
    var id = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.row_filterrecipe_selection,
                parent,
                false
            )
            )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvName?.text = item.name

        if (item.isSelected) {
            holder.ivSelect.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so a row has the same layout
            // whether it is selected or not.
            holder.ivSelect.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener {
            // Only the tapped category stays selected
            for (i in items.indices) {
                // adapterPosition is read when the tap happens, not when the row was bound, so it
                // points at the item currently shown in this row.
                if (i == holder.adapterPosition) {
                    items[holder.adapterPosition].isSelected = true
                } else {
                    items[i].isSelected = false
                }
            }
            selectedStr = items[holder.adapterPosition].name
            listener.onItemClick(selectedStr, items[holder.adapterPosition].id, holder.adapterPosition)
            // A full refresh is needed because the row that was selected before has also changed
            // and must hide its icon.
            notifyDataSetChanged()

        }
    }


    interface OnItemClickListener {
        fun onItemClick(name: String, id: String, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<FuturaTextview>(R.id.tv_text)
        val ivSelect = view.findViewById<ImageView>(R.id.iv_select)

    }
}
