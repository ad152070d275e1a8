// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bars over a value range from the lowest stack (at most 0, or the left axis minimum) to 10% above
 * the highest, x from the first to the last entry plus half a bar. Both axes share one transformer;
 * no grid, axis lines, legend, description or markers are drawn, and there is no touch handling.
 */
public class BarChart extends View implements BarDataProvider {
    protected BarData mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected XAxis mXAxis = new XAxis();
    /**
     * Neither y axis draws labels or lines here, whereas MPAndroidChart draws both by default;
     * only the left axis minimum is ever read.
     */
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected BarChartRenderer mRenderer;
    protected XAxisRenderer mXAxisRenderer;
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private boolean mDrawValueAboveBar = true;
    private float[] mExtraOffsets = new float[4];
    private float[] mViewPortOffsets;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mAnimator = new ChartAnimator(animation -> postInvalidateOnAnimation());
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    /** No markers, borders or grid background are drawn here, so these change nothing. */
    public void setDrawMarkers(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /** The chart takes no gestures. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** Fixed content offsets in pixels; without them the x labels get their room. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[] {left, top, right, bottom};
    }

    /** Extra offsets in dp around the computed ones. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets = new float[] {left, top, right, bottom};
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    /**
     * Always false here, whereas MPAndroidChart reports the inverted setting of the given axis.
     */
    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return mLeftAxisTransformer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank, where MPAndroidChart draws its no-data text instead.
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                float positive = e.getYVals() == null ? Math.max(e.getY(), 0f) : e.getY() + e.getNegativeSum();
                float negative = e.getYVals() == null ? Math.min(e.getY(), 0f) : -e.getNegativeSum();
                yMax = Math.max(yMax, positive);
                yMin = Math.min(yMin, negative);
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        xMin -= mData.getBarWidth() / 2f;
        xMax += mData.getBarWidth() / 2f;
        if (mAxisLeft.hasAxisMinimum()) {
            yMin = mAxisLeft.getAxisMinimum();
        }
        float yRange = yMax > yMin ? (yMax - yMin) * 1.1f : 1f;
        mXAxisRenderer.computeAxis(xMin, xMax);

        float[] o = mViewPortOffsets;
        if (o == null) {
            float label = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.mLabelRotatedHeight + mXAxis.getYOffset() : 0f;
            XAxis.XAxisPosition p = mXAxis.getPosition();
            boolean top = p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED;
            boolean bottom = p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED;
            o = new float[] {Utils.convertDpToPixel(mExtraOffsets[0]), Utils.convertDpToPixel(mExtraOffsets[1]) + (top ? label : 0f),
                    Utils.convertDpToPixel(mExtraOffsets[2]), Utils.convertDpToPixel(mExtraOffsets[3]) + (bottom ? label : 0f)};
        }
        mViewPortHandler.restrainViewPort(o[0], o[1], o[2], o[3]);
        mLeftAxisTransformer.prepareMatrix(xMin, xMax - xMin, yMin, yRange);

        mRenderer.drawData(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
    }
}
