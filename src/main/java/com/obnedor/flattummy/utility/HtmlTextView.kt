/*
 * A TextView that takes an HTML string resource from its XML attribute and shows it as styled
 * text, with inline images drawn from drawable resources.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.widget.TextView
import com.obnedor.flattummy.R

class HtmlTextView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HtmlTextView)
        // Index 0 of the HtmlTextView styleable holds the resource id of the HTML string.
        val html = context.resources.getString(typedArray.getResourceId(0, 0))
        typedArray.recycle()
        text = Html.fromHtml(html, DrawableImageGetter(), null)
    }

    private inner class DrawableImageGetter : Html.ImageGetter {
        override fun getDrawable(source: String): Drawable {
            // The src of an img tag is read as the name of a drawable resource in this app's
            // package.
            val resourceId = resources.getIdentifier(source, "drawable", context.packageName)
            var drawable: Drawable? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = resources.getDrawable(resourceId, context.theme)
            } else {
                drawable = resources.getDrawable(resourceId)
            }

            // Each image is sized to a square as tall as the text size in pixels, so it lines up
            // with the surrounding text.
            val size = textSize.toInt()
            drawable.setBounds(0, 0, size, size)
            return drawable
        }
    }
}
