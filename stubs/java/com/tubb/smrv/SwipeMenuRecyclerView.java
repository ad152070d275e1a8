// This project's replacement for SwipeMenuRecyclerView (not served here): the list that holds
// SwipeHorizontalMenuLayout rows; it closes an opened row when the list scrolls.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i) instanceof SwipeHorizontalMenuLayout) {
                            ((SwipeHorizontalMenuLayout) getChildAt(i)).close();
                        }
                    }
                }
            }
        });
    }
}
