package com.obnedor.flattummy.utility

import android.app.Activity
import android.view.WindowManager

class TransparentStatusNavigation(var activity: Activity) {

    // The screen is drawn behind the status and navigation bars, which become transparent
    fun setBottomNavTransparent() {
        // setFlags changes only this flag's bit and keeps the others. Views must leave room for
        // the bars themselves.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    // Status bar height in pixels, for the top margin of a header drawn behind it
    fun getstatusBarHeight(): Int {
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no such dimension, so the margin becomes 0.
        return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
    }
}
