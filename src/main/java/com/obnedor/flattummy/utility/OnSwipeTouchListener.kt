/*
 * Turns touches on a view into left, right, up and down swipe callbacks that subclasses override.
 * onTouch passes every event to a GestureDetector, whose listener classifies each fling by its
 * dominant axis and calls one of the empty open hooks. The listener is attached to a view as its
 * touch listener.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class OnSwipeTouchListener(ctx: Context) : View.OnTouchListener {

    private val gestureDetector: GestureDetector

    init {
        gestureDetector = GestureDetector(ctx, GestureListener())
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The larger of the two offsets picks the axis, and then both the distance and the
                // speed on that axis must pass their thresholds. For example, diffX -150, diffY 40
                // and velocityX -300 call onSwipeLeft, while diffX 80 fails the distance test and
                // nothing fires.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        // Returning true reports the fling as handled.
                        result = true
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom()
                    } else {
                        onSwipeTop()
                    }
                    result = true
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            return result
        }

        /**
         * For the down event, onTouch returns this value, and returning true lets the view keep
         * receiving the rest of the gesture so the fling can be detected.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }

    open fun onSwipeRight() {

    }


    open fun onSwipeLeft() {

    }

    open fun onSwipeTop() {

    }

    open fun onSwipeBottom() {

    }

    companion object {

        /**
         * The distance threshold is in pixels and the velocity threshold is in pixels per second.
         */
        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
