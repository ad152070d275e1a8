// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the bars of every data set, then each entry's value at the top of its bar. */
public class BarChartRenderer {
    protected BarDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    /** Per data set, the bar rectangles in pixels of the last drawData. */
    protected BarBuffer[] mBarBuffers = new BarBuffer[0];
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (mBarBuffers.length != data.getDataSetCount()) {
            mBarBuffers = new BarBuffer[data.getDataSetCount()];
        }
        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = data.getDataSets().get(i);
            int size = BarBuffer.sizeFor(set);
            if (mBarBuffers[i] == null || mBarBuffers[i].buffer.length != size) {
                mBarBuffers[i] = new BarBuffer(size);
            }
            float[] b = mBarBuffers[i].buffer;
            mBarBuffers[i].feed(set, data.getBarWidth(), mAnimator.getPhaseY());
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(b);
            for (int j = 0; j < b.length; j += 4) {
                mRenderPaint.setColor(set.getColor(j / 4));
                c.drawRect(b[j], b[j + 1], b[j + 2], b[j + 3], mRenderPaint);
            }
        }
    }

    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) {
            return;
        }
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = mChart.getBarData().getDataSets().get(i);
            // Icons are never drawn here, unlike MPAndroidChart, which draws each entry's icon
            // when icons are enabled.
            if (!shouldDrawValues(set) || !set.isDrawValuesEnabled()) {
                continue;
            }
            applyValueTextStyle(set);
            float textHeight = Utils.calcTextHeight(mValuePaint, "8");
            float[] b = mBarBuffers[i].buffer;
            int index = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                // A stacked entry gets one label, its total, above its highest segment;
                // MPAndroidChart labels each segment.
                int segments = e.getYVals() == null ? 1 : e.getYVals().length;
                float top = b[index + 1];
                for (int k = 1; k < segments; k++) {
                    top = Math.min(top, b[index + 4 * k + 1]);
                }
                float y = mChart.isDrawValueAboveBarEnabled() ? top - offset : top + offset + textHeight;
                drawValue(c, set.getValueFormatter(), e.getY(), e, i, (b[index] + b[index + 2]) / 2f, y, set.getValueTextColor(j));
                index += 4 * segments;
            }
        }
    }

    protected boolean isDrawingValuesAllowed(BarDataProvider chart) {
        // Only checks that data exists, unlike MPAndroidChart, which also needs the entry count
        // below the chart's max visible count times the x scale.
        return chart.getBarData() != null;
    }

    protected boolean shouldDrawValues(IDataSet<?> set) {
        return set.isDrawValuesEnabled() || set.isDrawIconsEnabled();
    }

    protected void applyValueTextStyle(IDataSet<?> set) {
        // Sets only the size; MPAndroidChart also applies the data set's typeface.
        mValuePaint.setTextSize(set.getValueTextSize());
    }

    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
    }
}
