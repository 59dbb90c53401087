/*
 * Binds a list of products to RecyclerView rows inflated from row_activity_shopify_product. Each
 * row shows the title, the first variant's price, a struck-through compare-at price when it
 * applies, and the first variant's image loaded with Glide. Clicks go to one optional listener
 * registered through setOnItemClickListner, which receives the row's position and product.
 */
package com.obnedor.flattummy.shopify.adapter

import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.model.Product

class ProductAdapter(private val productList:List<Product>): RecyclerView.Adapter<ProductAdapter.MyViewHolder>(){

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view){
        var price: TextView = view.findViewById(R.id.tv_pro_price)
        var oldPrice: TextView = view.findViewById(R.id.tv_pro_oldprice)
        var name: TextView = view.findViewById(R.id.tv_pro_name)
        var image: ImageView = view.findViewById(R.id.iv_pro_image)
    }
    interface OnItemClickListner{
        fun onItemClick(position: Int,product:Product)
    }
    private var onItemClickListner:OnItemClickListner?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_activity_shopify_product,parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Reads by the bound position, the same one the click reports.
        val model = productList[position]
        holder.name.text = model.title
        if (model.variantEdgeList.isNotEmpty()) {
            holder.price.text = "$${model.variantEdgeList[0].node.price}"
            val mprice = model.variantEdgeList[0].node.compareAtPrice
            if (mprice !=null){
                Log.v("price",mprice.toString())
                // Example: price 10.00 with compareAtPrice 12.50 shows "$12.50". compareAtPrice 0
                // or 10.0 hides it, because both values are compared as doubles.
                if (mprice.toDouble()!=0.0 && mprice.toDouble() != model.variantEdgeList[0].node.price.toDouble()) {

                    holder.oldPrice.visibility = View.VISIBLE
                }else{
                    holder.oldPrice.visibility = View.GONE
                }
                holder.oldPrice.text = "$$mprice"
                // The flag is OR-ed in, so setting it again on a recycled row leaves the paint
                // unchanged.
                holder.oldPrice.paintFlags = holder.oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            }else{
                holder.oldPrice.visibility = View.GONE
            }
        } else {
            // A recycled row keeps no price from the product it showed before.
            holder.price.text = ""
            holder.oldPrice.visibility = View.GONE
        }
        // variantEdgeList[0] throws IndexOutOfBoundsException for a product with no variants.
        // Catching it here lets the bind go on to set the click listener below.
        try {
            Glide.with(holder.itemView.context).load(model.variantEdgeList[0].node.image.originalSrc)
                .into(holder.image)
        }catch (e:Exception){
            e.printStackTrace()
        }
        // The lambda reads onItemClickListner only when clicked, so a listener registered after
        // binding still receives clicks.
        holder.itemView.setOnClickListener{
             onItemClickListner?.onItemClick(position, model)
        }


    }

    override fun getItemCount(): Int {
        return productList.size
    }

    fun setOnItemClickListner(onItemClickListner: OnItemClickListner){
        this.onItemClickListner = onItemClickListner
    }
}
