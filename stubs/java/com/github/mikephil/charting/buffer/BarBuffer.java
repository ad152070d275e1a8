// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Rectangles of a data set's bars, 4 floats each (left, top, right, bottom), one per stack segment. */
public class BarBuffer {
    public final float[] buffer;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public static int sizeFor(IBarDataSet set) {
        int size = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float[] vals = set.getEntryForIndex(i).getYVals();
            size += 4 * (vals == null ? 1 : vals.length);
        }
        return size;
    }

    /** Fills the rectangles in value coordinates; positive values stack up from 0, negative ones up from the negative sum. */
    public void feed(IBarDataSet set, float barWidth, float phaseY) {
        int index = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float left = e.getX() - barWidth / 2f;
            float right = e.getX() + barWidth / 2f;
            float[] vals = e.getYVals();
            if (vals == null) {
                index = add(index, left, Math.max(e.getY(), 0f), right, Math.min(e.getY(), 0f), phaseY);
                continue;
            }
            float posY = 0f;
            float negY = -e.getNegativeSum();
            for (float value : vals) {
                if (value >= 0f) {
                    index = add(index, left, posY + value, right, posY, phaseY);
                    posY += value;
                } else {
                    index = add(index, left, negY - value, right, negY, phaseY);
                    negY -= value;
                }
            }
        }
    }

    private int add(int index, float left, float top, float right, float bottom, float phaseY) {
        buffer[index] = left;
        buffer[index + 1] = top * phaseY;
        buffer[index + 2] = right;
        buffer[index + 3] = bottom * phaseY;
        return index + 4;
    }
}
