// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    private boolean drawValues = true;

    /** The label would name the set in a legend, which this chart does not draw. */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    /** Colors by entry (or stack segment) index, repeated when there are fewer colors. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public float getValueTextSize() {
        return Utils.convertDpToPixel(9f);
    }

    @Override
    public int getValueTextColor(int index) {
        return Color.BLACK;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public boolean isDrawIconsEnabled() {
        return true;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return (value, entry, dataSetIndex, viewPortHandler) -> Utils.formatNumber(value);
    }

    @Override
    public MPPointF getIconsOffset() {
        return MPPointF.getInstance(0f, 0f);
    }

    @Override
    public boolean isStacked() {
        for (BarEntry e : entries) {
            if (e.getYVals() != null) {
                return true;
            }
        }
        return false;
    }
}
