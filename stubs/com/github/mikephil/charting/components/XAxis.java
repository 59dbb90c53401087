// Stand-in for MPAndroidChart's XAxis (MPAndroidChart is not served here).
package com.github.mikephil.charting.components;

/**
 * Offers two positions, where MPAndroidChart's XAxisPosition has five.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;

    public XAxisPosition getPosition() { return position; }
    public void setPosition(XAxisPosition position) { this.position = position; }
    public void setAvoidFirstLastClipping(boolean enabled) { avoidFirstLastClipping = enabled; }
}
