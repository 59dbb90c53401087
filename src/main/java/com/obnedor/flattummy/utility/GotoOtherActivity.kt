/*
 * Starts the activity of the given class from the given context with an explicit intent.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.content.Intent

class GotoOtherActivity {
    fun GoTo(context: Context, classname: Class<*>) {
        var intent = Intent(context, classname)
        context.startActivity(intent)
    }
}
