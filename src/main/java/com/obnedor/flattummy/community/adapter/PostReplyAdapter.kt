/*
 * Shows the replies to a forum post, one row_item_reply row each, with the reply's cooked HTML,
 * author, age, like count and avatar. Like and reply taps go to OnItemClickListener along with the
 * reply and its bound position, and any change of state is left to the caller. replyPostList may
 * be declared null, but getItemCount and onBindViewHolder dereference it with !!, so it has to be
 * set before the list is shown.
 */
package com.obnedor.flattummy.community.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.model.PostReply
import com.obnedor.flattummy.utility.DateUtils
import com.obnedor.flattummy.utility.PicassoImageGetter
import com.obnedor.flattummy.utility.SFProTextView
import de.hdodenhof.circleimageview.CircleImageView

class PostReplyAdapter(
    val replyPostList: ArrayList<PostReply>?,
    val context: Context,
    val listener: OnItemClickListener
) :
    RecyclerView.Adapter<PostReplyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.row_item_reply,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reply = replyPostList!![position]

        // From API 24 the fromHtml overload that takes flags is used with FROM_HTML_MODE_LEGACY,
        // and older versions use the overload without flags. Both pass a PicassoImageGetter tied
        // to tvCooked to supply the images for img tags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tvCooked.text = Html.fromHtml(reply.cooked, Html.FROM_HTML_MODE_LEGACY,PicassoImageGetter(context, holder.tvCooked), null)
        }
        else{
            holder.tvCooked.text = Html.fromHtml(reply.cooked,PicassoImageGetter(context, holder.tvCooked), null)

        }
        holder.tvUname.text = reply.title

        // A likeCount of 3 shows "3 Likes".
        holder.noOfLikes.text = reply.likeCount.toString()+" Likes"
        holder.tvTime.text =DateUtils.getDaysBetweenTwoDates(reply.createAt)

        // Any like at all switches to the active heart and a pink count, while zero likes keeps
        // the plain heart in grey.
        if (reply.likeCount > 0) {
            holder.ivNoOfLikes.setImageDrawable((ContextCompat.getDrawable(context, R.drawable.icn_forum_heart_active)))
            holder.noOfLikes.setTextColor(ContextCompat.getColor(context, R.color.text_pink))
        } else {
            holder.ivNoOfLikes.setImageDrawable((ContextCompat.getDrawable(context, R.drawable.icn_forum_heart)))
            holder.noOfLikes.setTextColor(ContextCompat.getColor(context, R.color.light_text_grey))

        }
        if (reply.canAct) {
            holder.tvLike.setTextColor(ContextCompat.getColor(context, R.color.light_text_grey))

        }
        // This check runs after the canAct one, so a reply that is both acted and undoable ends up
        // pink even when canAct has already set it grey.
        if (reply.acted) {
            if (reply.canUndo) {
                holder.tvLike.setTextColor(ContextCompat.getColor(context, R.color.text_pink))
            }

        }


        Glide.with(holder.ivUser.context)
            .load(reply.imgUrl)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(FitCenter())
            .into(holder.ivUser)
        holder.tvReply.setOnClickListener {
            listener.onRelyClick(reply, position)
        }

        holder.tvLike.setOnClickListener {
            listener.onLikeClick(reply, position)
        }
    }

    override fun getItemCount(): Int {
        return replyPostList!!.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivUser: CircleImageView = itemView.findViewById(R.id.iv_user)
        val tvUname: SFProTextView = itemView.findViewById(R.id.tv_uname)
        val tvCooked: SFProTextView = itemView.findViewById(R.id.tv_cooked)
        val tvLike: SFProTextView = itemView.findViewById(R.id.tv_like)
        val tvReply: SFProTextView = itemView.findViewById(R.id.tv_reply)
        val tvTime: SFProTextView = itemView.findViewById(R.id.tv_time)
        val noOfLikes: SFProTextView = itemView.findViewById(R.id.tv_number_of_likes)
        var ivNoOfLikes: ImageView = itemView.findViewById(R.id.iv_no_of_likes)
    }

    interface OnItemClickListener {
        fun onRelyClick(posts: PostReply, position: Int)
        fun onLikeClick(posts: PostReply, position: Int)
        fun onReplyButtonVisibility()
    }
    /**
     * Treats each image source as a local file path and sizes the drawable to its intrinsic width
     * and height. Drawable.createFromPath returns null for a path it cannot decode, and the !!
     * then throws.
     */
    var imgGetter: Html.ImageGetter = object : Html.ImageGetter {

        override fun getDrawable(source: String): Drawable {
            val drawable = Drawable.createFromPath(source)
            drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            return drawable
        }
    }
}
