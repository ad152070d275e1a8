// This project's replacement for SwipeMenuRecyclerView's row layout (not served here): the child
// with id smContentView fills the row, smMenuViewLeft / smMenuViewRight lie beside it outside the
// row and are revealed by dragging the row sideways; on release it snaps open or closed.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private int downScrollX;
    private boolean dragging;

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private int width(View view) {
        return view == null ? 0 : view.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menuLeft = child("smMenuViewLeft");
        View menuRight = child("smMenuViewRight");
        int width = right - left;
        if (menuLeft != null) {
            menuLeft.layout(-menuLeft.getMeasuredWidth(), 0, 0, menuLeft.getMeasuredHeight());
        }
        if (menuRight != null) {
            menuRight.layout(width, 0, width + menuRight.getMeasuredWidth(), menuRight.getMeasuredHeight());
        }
    }

    public void close() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScrollX = getScrollX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int minX = -width(child("smMenuViewLeft"));
        int maxX = width(child("smMenuViewRight"));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(Math.max(minX, Math.min(maxX, downScrollX + (int) (downX - ev.getX()))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int x = getScrollX();
                // Jumps straight to open or closed with scrollTo, whereas the library's layout
                // animates this settle with a scroller.
                scrollTo(x > maxX / 2 && maxX > 0 ? maxX : x < minX / 2 && minX < 0 ? minX : 0, 0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
