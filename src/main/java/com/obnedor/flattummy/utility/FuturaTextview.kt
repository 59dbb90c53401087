/*
 * A TextView that loads a Futura typeface from the app's assets when the view is inflated,
 * choosing between two fonts by an integer XML attribute.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.obnedor.flattummy.R

class FuturaTextview : TextView {
    lateinit var customFont: String

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        style(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        style(context, attrs)
    }

    // Load custom font from Assets and give the font to this view
    private fun style(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView)
        // This reads index 0 of the CustomFontTextView styleable. The value 2 picks bold, while 1
        // and every other value pick medium.
        val customfont = typedArray.getInteger(0, 0)

        when (customfont) {
            // The string resources hold the asset file name without its ".ttf" extension, which is
            // added when the typeface is created.
            1 -> customFont = resources.getString(R.string.futura_medium_bt)
            2 -> customFont = resources.getString(R.string.futura_bold)
            else -> customFont = resources.getString(R.string.futura_medium_bt)
        }

        typeface = Typeface.createFromAsset(context.assets, "$customFont.ttf")
        // The array is recycled after the font is set, so it must not be read after this point.
        typedArray.recycle()
    }
}
