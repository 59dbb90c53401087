/*
 * Keeps one progress value and one stroke Paint. Each setter changes them and calls invalidate, so
 * onDraw redraws the arc from the current values.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Draws the progress (0..100) as an arc clockwise from the top, as the video download screen
 * shows it.
 */
class CircularProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var progress = 0
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.style = Paint.Style.STROKE
        // Six density-independent pixels converted to pixels; for example, 18 px at density 3.
        paint.strokeWidth = 6 * resources.displayMetrics.density
        paint.color = Color.WHITE
    }

    fun setProgressColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    fun useRoundedCorners(rounded: Boolean) {
        paint.strokeCap = if (rounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke width keeps the thick stroke inside the view's bounds.
        val inset = paint.strokeWidth / 2
        rect.set(inset, inset, width - inset, height - inset)
        // The sweep is progress × 3.6 degrees starting at the top (-90°), so 25 gives 90°. The
        // value is used as given, with no clamping to 0..100.
        canvas.drawArc(rect, -90f, progress * 360f / 100, false, paint)
    }
}
