// Stand-in for MPAndroidChart's BarChart (MPAndroidChart, a chart renderer, is not served here):
// draws the data it holds as plain bars over a left axis and a bottom axis with the labels the
// app's formatters give.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws only the bars, the left axis and the bottom axis. MPAndroidChart also draws the right
 * axis, legend and description by default, writes values on the bars, and can draw bar shadows;
 * none of these is drawn here.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setFitBars(boolean enabled) { fitBars = enabled; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing at all is drawn, where MPAndroidChart paints its no-data text
        // instead.
        if (mData == null) return;
        float dp = getResources().getDisplayMetrics().density;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (!Float.isNaN(mXAxis.getAxisMinimum())) xMin = mXAxis.getAxisMinimum();
        if (xMax < xMin) xMax = xMin;
        xMax = Math.max(xMax, xMin + mVisibleXRangeMinimum - 1);
        float yMin = Float.isNaN(mAxisLeft.getAxisMinimum()) ? 0f : mAxisLeft.getAxisMinimum();
        if (yMax <= yMin) yMax = yMin + 1;
        float half = fitBars ? mData.getBarWidth() / 2 : 0f;

        float left = (mExtraOffsets[0] + mAxisLeft.getXOffset()) * dp + mAxisLeft.getTextSize() * dp * 3;
        float top = mExtraOffsets[1] * dp;
        float right = getWidth() - mExtraOffsets[2] * dp;
        float bottom = getHeight() - (mExtraOffsets[3] + mXAxis.getXOffset()) * dp - mXAxis.getTextSize() * dp * 1.5f;
        float xScale = (right - left) / (xMax - xMin + 2 * half + 1e-6f);
        float yScale = (bottom - top) / (yMax - yMin);

        // left axis: line, grid lines and labels
        int yCount = Math.max(2, mAxisLeft.getLabelCount());
        for (int i = 0; i < yCount; i++) {
            float v = yMin + (yMax - yMin) * i / (yCount - 1);
            float y = bottom - (v - yMin) * yScale;
            if (mAxisLeft.isDrawGridLinesEnabled()) line(canvas, left, y, right, y, mAxisLeft.getGridColor(), 1f);
            text(canvas, mAxisLeft, mAxisLeft.label(v), left - mAxisLeft.getXOffset() * dp, y, Paint.Align.RIGHT);
        }
        line(canvas, left, top, left, bottom, mAxisLeft.getAxisLineColor(), mAxisLeft.getAxisLineWidth() * dp);

        // bottom axis: line and labels, no closer than the granularity nor more than the label count
        line(canvas, left, bottom, right, bottom, mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth() * dp);
        float step = Math.max(mXAxis.getGranularity(), (float) Math.ceil((xMax - xMin) / Math.max(1, mXAxis.getLabelCount())));
        for (float v = xMin; v <= xMax; v += step) {
            float x = left + (v - xMin + half) * xScale;
            // Labels always go below the bottom axis, whatever setPosition chose, whereas
            // MPAndroidChart's x axis defaults to the TOP position.
            text(canvas, mXAxis, mXAxis.label(v), x, bottom + mXAxis.getTextSize() * dp * 1.2f, Paint.Align.CENTER);
        }

        // bars
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                float x = left + (e.getX() - xMin + half) * xScale;
                float w = mData.getBarWidth() * xScale / 2;
                canvas.drawRect(x - w, bottom - (e.getY() - yMin) * yScale, x + w, bottom, paint);
            }
        }
    }

    private void line(Canvas canvas, float x0, float y0, float x1, float y1, int color, float width) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    private void text(Canvas canvas, AxisBase axis, String s, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) return;
        paint.setColor(axis.getTextColor());
        paint.setTypeface(axis.getTypeface());
        paint.setTextSize(axis.getTextSize() * getResources().getDisplayMetrics().density);
        paint.setTextAlign(align);
        canvas.drawText(s, x, y, paint);
    }
}
