// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.data;

/** One bar at x: a single value, or a stack whose y is the sum of its values. */
public class BarEntry extends Entry {
    private final float[] yVals;
    private final float negativeSum;

    public BarEntry(float x, float y) {
        super(x, y);
        yVals = null;
        negativeSum = 0f;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals, false));
        yVals = vals;
        negativeSum = -sum(vals, true);
    }

    private static float sum(float[] vals, boolean negativeOnly) {
        float sum = 0f;
        for (float v : vals) {
            if (!negativeOnly || v < 0f) {
                sum += v;
            }
        }
        return sum;
    }

    public float[] getYVals() {
        return yVals;
    }

    /** The sum of the stack's negative values, as a positive number. */
    public float getNegativeSum() {
        return negativeSum;
    }
}
