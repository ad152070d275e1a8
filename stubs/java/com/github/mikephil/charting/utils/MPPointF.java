// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.utils;

/** A point; instances are not pooled here, so recycling is a no-op. */
public class MPPointF {
    public float x;
    public float y;

    private MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    public static MPPointF getInstance(MPPointF copy) {
        return new MPPointF(copy.x, copy.y);
    }

    public static void recycleInstance(MPPointF instance) {
    }
}
