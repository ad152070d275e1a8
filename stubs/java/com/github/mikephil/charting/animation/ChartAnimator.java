// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Phases from 0 to 1 by which the renderers scale bar heights (y) and the drawn share (x). */
public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener mListener;
    private float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            mPhaseY = (float) animation.getAnimatedValue();
            mListener.onAnimationUpdate(animation);
        });
        animator.start();
    }
}
