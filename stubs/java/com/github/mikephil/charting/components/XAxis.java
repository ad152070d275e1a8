// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    /** Height of the labels in pixels, set by the axis renderer. */
    public int mLabelRotatedHeight;

    public XAxisPosition getPosition() {
        return XAxisPosition.TOP;
    }

    public float getLabelRotationAngle() {
        return 0f;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return false;
    }
}
