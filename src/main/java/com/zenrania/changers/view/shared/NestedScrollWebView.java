/*
 * A WebView that takes part in AndroidX nested scrolling as a child, so a scrolling parent can
 * move along with its vertical drags. Every NestedScrollingChild call is forwarded to one
 * NestedScrollingChildHelper. onTouchEvent drives the sequence: start on down, pre-scroll and then
 * scroll on each move, and stop on up or cancel. lastMotionY and nestedOffsetY carry state between
 * the events of one gesture.
 */
package com.zenrania.changers.view.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    /**
     * Last touch y in view coordinates, corrected for any distance the parent moved this view, so
     * the next move's delta measures only finger travel.
     */
    private int lastMotionY;
    /**
     * Out-parameters reused across moves; the helper writes the vertical value to index 1.
     */
    private final int[] scrollOffset;
    private final int[] scrollConsumed;
    /**
     * Total vertical distance this view has moved in its window during the current gesture. It is
     * added to each copied event so the WebView sees steady coordinates, and it is reset to 0 on
     * each down.
     */
    private int nestedOffsetY;
    private final NestedScrollingChildHelper nestedScrollingHelper;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scrollOffset = new int[2];
        this.scrollConsumed = new int[2];
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        this.setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Works on a copy, so the offsets applied below never change the caller's event; the copy
        // is recycled before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = MotionEventCompat.getActionMasked(event);

        if(action == MotionEvent.ACTION_DOWN) {
            this.nestedOffsetY = 0;
        }
        // Raw y, read before the offset below is applied; deltaY and lastMotionY are based on it.
        int y = (int) event.getY();

        event.offsetLocation(0.0F, (float) this.nestedOffsetY);
        switch(action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                result = super.onTouchEvent(event);
                // super sees the up or cancel before the nested scroll started on down is ended.
                this.stopNestedScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(event);
                this.lastMotionY = y;
                this.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastMotionY 500 and y 470 give 30.
                int deltaY = this.lastMotionY - y;

                // The parent gets the first share. If it takes 10 of 30, deltaY drops to 20, and
                // the view's shift in the window is folded into the event, lastMotionY and the
                // gesture total.
                if (this.dispatchNestedPreScroll(0, deltaY, this.scrollConsumed, this.scrollOffset)) {
                    deltaY -= this.scrollConsumed[1];
                    this.lastMotionY = y - this.scrollOffset[1];
                    event.offsetLocation(0.0F, (float) (-this.scrollOffset[1]));
                    this.nestedOffsetY += this.scrollOffset[1];
                }
                int oldScrollY = this.getScrollY();
                result = super.onTouchEvent(event);
                // The scroll is measured, not assumed: if only 5 of those 20 scroll because the
                // page reaches its end, the other 15 go to the parent.
                int scrolledDeltaY = this.getScrollY() - oldScrollY;
                // Whatever deltaY the page did not scroll itself is offered to the parent as
                // unconsumed scroll.
                if (this.dispatchNestedScroll(0, scrolledDeltaY, 0, deltaY - scrolledDeltaY, this.scrollOffset)) {
                    // The parent's scroll moves this view again, so the same shift is applied to
                    // the event, the gesture total and lastMotionY.
                    event.offsetLocation(0.0F, (float) this.scrollOffset[1]);
                    this.nestedOffsetY += this.scrollOffset[1];
                    this.lastMotionY -= this.scrollOffset[1];
                }
                break;
        }
        event.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll();
    }
}
