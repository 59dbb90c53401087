/*
 * An EditText that, in both XML constructors, takes the same sf_pro_text_medium assets font, so
 * its text matches the SF Pro labels.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.EditText
import com.obnedor.flattummy.R

class SFRegularEdittext : EditText {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        style(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        style(context)
    }

    // Load the SF Pro font from Assets, as SFProTextView does
    private fun style(context: Context) {
        // The font file is read again for each field; if the asset is missing, createFromAsset
        // throws.
        typeface = Typeface.createFromAsset(context.assets, resources.getString(R.string.sf_pro_text_medium) + ".ttf")
    }
}
