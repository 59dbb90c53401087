// Stand-in for MPAndroidChart's BarData (MPAndroidChart is not served here): the series of a bar
// chart, the bar width (in x units) and the value text options.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float valueTextSize = 10f;
    private Typeface valueTypeface;

    public BarData(List<IBarDataSet> dataSets) { this.dataSets = new ArrayList<>(dataSets); }

    public int getDataSetCount() { return dataSets.size(); }
    public IBarDataSet getDataSetByIndex(int index) { return dataSets.get(index); }
    public List<IBarDataSet> getDataSets() { return dataSets; }
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTypeface(Typeface typeface) { valueTypeface = typeface; }
    /** Entries are read afresh on every draw, so there is nothing to recompute. */
    public void notifyDataChanged() { }
}
