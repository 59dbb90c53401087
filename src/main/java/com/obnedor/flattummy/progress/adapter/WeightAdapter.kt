/*
 * Binds a list of Weight rows to row_weight views and passes taps to one optional listener. A tap
 * on the row goes to onItemClick and a tap on the edit text goes to onAddClick, each with the
 * row's position at tap time and its Weight. The adapter never changes weightList, so callers edit
 * it and notify the adapter themselves.
 */
package com.obnedor.flattummy.progress.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.progress.model.Weight
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One row per stored day of the month: the date, the weight with its unit, and the control that
 * adds or edits that day's weight.
 */
class WeightAdapter(val context: Context, val weightList: ArrayList<Weight>) : RecyclerView.Adapter<WeightAdapter.ViewHolder>() {
    /**
     * Null until setOnItemClickListner() is called; taps before then are ignored.
     */
    private var onItemClickListner: OnItemClickListner? = null

    interface OnItemClickListner {
        fun onItemClick(position: Int, weight: Weight)
        fun onAddClick(position: Int, weight: Weight)
    }

    fun setOnItemClickListner(onItemClickListner: OnItemClickListner) {
        this.onItemClickListner = onItemClickListner
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_weight, parent, false))
    }

    override fun getItemCount(): Int {
        return weightList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val weight = weightList[position]
        // The date is kept as epoch milliseconds in text
        holder.tvDate.text = SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(Date(weight.date!!.toLong()))
        // For example, weight "70.5" with type "KG" shows as "70.5 kg"; a null field prints as
        // "null".
        holder.tvWeight.text = String.format(Locale.ENGLISH, "%s %s", weight.weight, weight.weightType).lowercase(Locale.US)
        // adapterPosition is read at the moment of the tap, so it follows moved rows; it is
        // NO_POSITION (-1) for a row being removed.
        holder.itemView.setOnClickListener { onItemClickListner?.onItemClick(holder.adapterPosition, weight) }
        holder.tvEdit.setOnClickListener { onItemClickListner?.onAddClick(holder.adapterPosition, weight) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tv_row_date)
        val tvWeight: TextView = itemView.findViewById(R.id.tv_row_weight)
        val tvEdit: TextView = itemView.findViewById(R.id.tv_row_edit)
    }
}
