package com.obnedor.flattummy.utility

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the <img> pictures of an HTML text with Glide. Each picture takes no room until it
 * arrives; then it is fitted to the TextView's width and the text is laid out again.
 */
class PicassoImageGetter(private val context: Context, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable {
        // Starts at level 0 with zero bounds, so it draws nothing until the picture arrives.
        val drawable = LevelListDrawable()
        Glide.with(context).load(source).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Example: a 300 px view with 16 px padding each side gives 268. A 536×400 picture
                // becomes 268×200.
                val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
                var width = resource.intrinsicWidth
                var height = resource.intrinsicHeight
                // Pictures are only shrunk. Narrower ones keep their size, and an unmeasured view
                // (width 0) leaves the picture as it is.
                if (maxWidth in 1 until width) {
                    height = height * maxWidth / width
                    width = maxWidth
                }
                drawable.addLevel(1, 1, resource)
                drawable.setBounds(0, 0, width, height)
                // The picture sits at level 1, so switching to level 1 makes it show.
                drawable.level = 1
                // Setting the same text again makes the TextView lay it out with the new bounds.
                textView.text = textView.text
            }

            // Nothing to release. The drawable keeps the picture it got.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
        return drawable
    }
}
