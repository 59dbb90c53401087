/*
 * Feeds a RecyclerView with one row per Social entry, inflating row_item_social for each holder
 * and filling it with the entry's name and a Glide-loaded image. Rows are read from socialList by
 * position, and getItemCount reports its size, so the list must not change without notifying the
 * adapter. The stored context is cast to Activity for the image load; if that cast or the load
 * call throws, the exception is caught and logged under the "social" tag.
 */
package com.obnedor.flattummy.community.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.model.Social
import com.obnedor.flattummy.utility.SFProTextView

import java.util.ArrayList

class SocialAdapter(
    val socialList: ArrayList<Social>,
    val context: Context
) :
    RecyclerView.Adapter<SocialAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_item_social, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes socialList directly, so it must stay within the size returned by
        // getItemCount.
        holder.bindItems(context, socialList[position])
    }

    override fun getItemCount(): Int {
        return socialList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(context: Context, social: Social) {

            val iv_social = itemView.findViewById<ImageView>(R.id.iv_social)
            val tv_social_tag = itemView.findViewById<SFProTextView>(R.id.tv_social_tag)
            tv_social_tag.text = social.name

            try{
                // The image skips Glide's memory cache, but the fetched data is kept on disk, so a
                // rebound row decodes it again from disk. no_img shows until the load finishes.
                Glide.with((context as Activity)).load(social.insta_image).skipMemoryCache(
                    true
                ).placeholder(R.drawable.no_img).diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_social)
            }catch (e: Exception){
                Log.e("social", e.message.toString())
            }

        }
    }
}
