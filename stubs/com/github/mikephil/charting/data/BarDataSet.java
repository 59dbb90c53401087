// Stand-in for MPAndroidChart's BarDataSet (MPAndroidChart is not served here): the entries of
// one series and how they are shown.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int highLightColor = Color.BLACK;
    private boolean drawValues = true;
    private boolean drawIcons = true;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
    }

    @Override public List<BarEntry> getValues() { return values; }
    public void setValues(List<BarEntry> values) { this.values = values; }
    @Override public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getHighLightColor() { return highLightColor; }
    public void setHighLightColor(int color) { highLightColor = color; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
}
