/*
 * Shows the title of each Collection in the list it was given as one row, and reports a tap as the
 * row's position to a single listener, which maps it back to the same list. The list is kept by
 * reference, and taps do nothing until a listener is set.
 */
package com.obnedor.flattummy.shopify.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.model.Collection

/**
 * One row per collection, showing its title; a tap reports the row's position.
 */
class CollectionAdapter(private val collectionList: ArrayList<Collection>) : RecyclerView.Adapter<CollectionAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.tv_collection_title)
    }

    interface OnItemClickListner {
        fun onItemClick(position: Int)
    }

    private var onItemClickListner: OnItemClickListner? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Inflating with the parent and attachToRoot false gives the row the RecyclerView's layout
        // params without adding it twice.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_activity_shopify_collection, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.title.text = collectionList[position].title
        holder.itemView.setOnClickListener { onItemClickListner?.onItemClick(position) }
    }

    override fun getItemCount(): Int {
        return collectionList.size
    }

    fun setOnItemClickListner(onItemClickListner: OnItemClickListner) {
        this.onItemClickListner = onItemClickListner
    }
}
