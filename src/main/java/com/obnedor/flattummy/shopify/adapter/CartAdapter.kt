/*
 * Binds each CartItem of the list it was given into a cart row, and passes taps on the row, on its
 * quantity or on its remove icon to one listener, with the row's position and item. The list is
 * held by reference, so whoever changes it must call a notify method for the rows to follow. Until
 * a listener is set, taps do nothing.
 */
package com.obnedor.flattummy.shopify.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.model.CartItem

/**
 * Cart rows: product, variant, price, old price, quantity and remove. Keeps the list it is given,
 * which the activity refills in place.
 */
class CartAdapter(private val context: Context, private val cartList: ArrayList<CartItem>) : RecyclerView.Adapter<CartAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.tv_pro_name)
        var variant: TextView = view.findViewById(R.id.tv_pro_variant)
        var price: TextView = view.findViewById(R.id.tv_pro_price)
        var oldPrice: TextView = view.findViewById(R.id.tv_pro_oldprice)
        var quantity: TextView = view.findViewById(R.id.tv_qty)
        var remove: ImageView = view.findViewById(R.id.iv_remove)
    }

    interface OnItemClickListner {
        fun onItemClick(position: Int, item: CartItem)

        fun onQtyClick(position: Int, item: CartItem)

        fun onRemoveClick(position: Int, item: CartItem)
    }

    private var onItemClickListner: OnItemClickListner? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_activity_shopify_cart, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = cartList[position]
        holder.name.text = item.productTitle
        holder.variant.text = item.variantTitle
        // Prices are BigDecimal, so the text is a dollar sign followed by the price's plain
        // string; for example, 12.50 shows as $12.50.
        holder.price.text = "$${item.price}"
        // The old price shows struck through when there is one above zero that differs from the price
        if (item.oldPrice.toDouble() != 0.0 && item.oldPrice.toDouble() != item.price.toDouble()) {
            holder.oldPrice.visibility = View.VISIBLE
            holder.oldPrice.text = "$${item.oldPrice}"
            holder.oldPrice.paintFlags = holder.oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            // A recycled holder may still show the previous row's old price, so it has to be
            // hidden here. GONE rather than INVISIBLE lets the row close the gap.
            holder.oldPrice.visibility = View.GONE
        }
        holder.quantity.text = item.quantity.toString()
        // The position and item are captured when the row is bound, so a click reports the row's
        // place as of its last bind.
        holder.itemView.setOnClickListener { onItemClickListner?.onItemClick(position, item) }
        holder.quantity.setOnClickListener { onItemClickListner?.onQtyClick(position, item) }
        holder.remove.setOnClickListener { onItemClickListner?.onRemoveClick(position, item) }
    }

    override fun getItemCount(): Int {
        return cartList.size
    }

    /**
     * Only one listener is held; a second call replaces the first.
     */
    fun setOnItemClickListner(onItemClickListner: OnItemClickListner) {
        this.onItemClickListner = onItemClickListner
    }
}
