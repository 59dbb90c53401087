/*
 * Shows a single-choice list of Blog entries, each with its title and a check icon that shows only
 * when isSelected is set. A tap moves the selection to that row and stores its title in
 * selectedStr. It then reports the title, id and position to the listener and redraws every row.
 */
package com.obnedor.flattummy.community.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.model.Blog
import com.obnedor.flattummy.utility.FuturaTextview

class BlogFilterAdapter(val items: ArrayList<Blog>, val context: Context, var selectedStr: String, val listener:BlogFilterAdapter.OnItemClickListener) : RecyclerView.Adapter<BlogFilterAdapter.ViewHolder>(){
    var id: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_filterrecipe_selection, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.get(position)
        if (holder.tvName != null)
            holder.tvName!!.text = item.title
        if (item.isSelected) {
            holder.ivSelect.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row.
            holder.ivSelect.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener {
            // Uses the holder's position at tap time rather than at bind time, so only the tapped
            // item stays selected and all others are cleared.
            for (i in 0 until items.size) {
                if (i == holder.adapterPosition)
                    items.get(holder.adapterPosition).isSelected = true
                else {
                    items.get(i).isSelected = false
                }
            }
            selectedStr = items.get(holder.adapterPosition).title
            listener.onItemClick(selectedStr, items.get(holder.adapterPosition).id, holder.adapterPosition)
            // Redraws every row so the old check icon hides and the new one shows.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This view is nullable, and bind sets the title only when the view was found.
         */
        val tvName: FuturaTextview? = view.findViewById(R.id.tv_text)
        val ivSelect: ImageView = view.findViewById(R.id.iv_select)
    }

    interface OnItemClickListener{
        fun onItemClick(name: String, id: String, position: Int)
    }
}
