/*
 * Only measuring changes here. When there is a picture with a positive width, the height is
 * derived from the offered width; otherwise ImageView measures as usual.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView whose height follows its width in the picture's own proportions.
 */
class ResizableImageView : ImageView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val picture = drawable
        if (picture != null && picture.intrinsicWidth > 0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Integer math: a width of 1080 and a 400×300 picture give a height of 810. The
            // parent's height spec is ignored.
            setMeasuredDimension(width, width * picture.intrinsicHeight / picture.intrinsicWidth)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
