/*
 * Shows forum posts in a RecyclerView list. Each row is inflated from row_item_forum, and
 * ViewHolder.bindItems fills it with the post's title, category, author, count, age and avatar.
 * Taps are reported through OnItemClickListener. The adapter reads forumList at bind time, so a
 * new list should go in through updateList so that every row is rebound.
 */
package com.obnedor.flattummy.community.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.model.Post
import com.obnedor.flattummy.utility.DateUtils
import com.obnedor.flattummy.utility.SFProTextView
import de.hdodenhof.circleimageview.CircleImageView

class ForumAdapter(
    var forumList: ArrayList<Post>,
    val context: Context,
    val listener: ForumAdapter.OnItemClickListener
) :
    RecyclerView.Adapter<ForumAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.row_item_forum,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads by the bound position; adapterPosition is NO_POSITION (-1) while a change is
        // pending.
        val post = forumList[position]
        holder.bindItems(post, listener, position)
    }

    override fun getItemCount(): Int {
        return forumList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivUser: CircleImageView = itemView.findViewById(R.id.iv_user)
        val tvTitle: SFProTextView = itemView.findViewById(R.id.tv_title)
        val tvCategory: SFProTextView = itemView.findViewById(R.id.tv_category)
        val tvUname: SFProTextView = itemView.findViewById(R.id.tv_uname)
        val tvCount: SFProTextView = itemView.findViewById(R.id.tv_count)
        val tvDaysAgo: SFProTextView = itemView.findViewById(R.id.tv_days_ago)

        fun bindItems(
            post: Post,
            listener: ForumAdapter.OnItemClickListener,
            position: Int
        ) {
            // capitalize only uppercases the first character, so "bread recipes" shows as "Bread
            // recipes".
            tvTitle.text = post.title.capitalize()
            tvCategory.text = post.category.capitalize()
            tvUname.text = post.name.capitalize()
            // Shows one less than postCount, so a postCount of 5 displays "4" and a postCount of 1
            // displays "0".
            tvCount.text = (post.postCount - 1).toString()
            tvDaysAgo.text = DateUtils.getDaysBetweenTwoDates(post.createdAt)
            // The avatar bypasses Glide's memory cache but keeps the original downloaded data on
            // disk, and FitCenter scales it to fit inside the view without cropping.
            Glide.with(ivUser.context)
                .load(post.imgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(FitCenter())
                .into(ivUser)
            // The listener receives the post and the position captured when this row was bound.
            itemView.setOnClickListener {
                listener.onItemClick(post, position)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(posts: Post, position: Int)
    }

    /**
     * Stores the passed list itself rather than a copy, and notifyDataSetChanged then rebinds
     * every visible row from it.
     */
    fun updateList(arrPostFilter: java.util.ArrayList<Post>) {
        this.forumList = arrPostFilter
        notifyDataSetChanged()
    }


}
