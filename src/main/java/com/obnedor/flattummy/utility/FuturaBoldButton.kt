/*
 * A Button that, in both XML constructors, sets its typeface from the assets font named by the
 * futura_bold string plus ".ttf".
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.Button
import com.obnedor.flattummy.R

class FuturaBoldButton : Button {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        style(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        style(context)
    }

    // Load the bold Futura font from Assets, as FuturaTextview does
    private fun style(context: Context) {
        // The file is loaded again for every button, and an asset that isn't there makes
        // createFromAsset throw.
        typeface = Typeface.createFromAsset(context.assets, resources.getString(R.string.futura_bold) + ".ttf")
    }
}
