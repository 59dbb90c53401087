package com.obnedor.flattummy.utility

import android.app.Activity
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrInterface
import com.r0adkll.slidr.model.SlidrListener

/**
 * Swipe from the left edge closes the screen, as ForumDetailActivity.SwipeBackGestureNavigation()
 * does; screens whose back is disabled pass locked = true, so the gesture does nothing there.
 */
class SwipeBackGesture(activity: Activity, locked: Boolean) {

    init {
        val config: SlidrConfig = SlidrConfig.Builder()
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {

                }

                override fun onSlideChange(percent: Float) {

                }

                override fun onSlideOpened() {

                }

                // A finished swipe goes through onBackPressed, so the screen's own back handling
                // runs. Returning true keeps Slidr from finishing the activity itself.
                override fun onSlideClosed(): Boolean {
                    activity.onBackPressed()
                    return true
                }
            })
            .build()

        val slidrInterface: SlidrInterface = Slidr.attach(activity, config)
        // Attached but locked, so the screen keeps the slide setup while swipes do nothing.
        if (locked) {
            slidrInterface.lock()
        }
    }
}
