/*
 * Lists articles in a RecyclerView, one row_item_blog row each, showing tags, title, formatted
 * update date and image. The list and listener are fixed at construction. Each bound row forwards
 * taps to the listener with its article and position.
 */
package com.obnedor.flattummy.community.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.model.Article
import com.obnedor.flattummy.utility.DateUtils
import com.obnedor.flattummy.utility.SFProTextView

class BlogAdapter(val articleList: ArrayList<Article>, val context: Context, val listener:BlogAdapter.OnItemClickListener) : RecyclerView.Adapter<BlogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_item_blog, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads by the bound position, the same one the click reports.
        val blog = articleList[position]
        holder.bindItems(blog, listener, position)
    }

    override fun getItemCount(): Int {
        return articleList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up again on every bind instead of being cached in the holder.
         */
        fun bindItems(blog: Article, listener: OnItemClickListener, position: Int) {

            val ivBlog: ImageView = itemView.findViewById(R.id.iv_blog)
            val tvName: SFProTextView = itemView.findViewById(R.id.tv_name)
            val tvBlog: SFProTextView = itemView.findViewById(R.id.tv_blog)
            val tvDate: SFProTextView = itemView.findViewById(R.id.tv_date)

            // Only the first letter of the tags string is uppercased, and the rest stays as it is.
            tvName.text = blog.tags.capitalize()
            tvBlog.text = blog.title
            // updated_at is converted by DateUtils into a day, month name and year form.
            tvDate.text = DateUtils.convertDateToDayMonthNameYear(blog.updated_at)

            // The image string is parsed as a URI and loaded by Glide into the row's image view.
            Glide.with(ivBlog.context).load(Uri.parse(blog.image)).into(ivBlog)

            // The listener is set again on each bind, so a recycled row reports the article it
            // last showed.
            itemView.setOnClickListener {
                    listener.onItemClick(blog, position)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(blog: Article, position: Int)
    }
}
