/*
 * Turns a view click into an OnItemClickListener call carrying the sourceId fixed at construction
 * plus the clicked view; a null listener throws NullPointerException on click.
 */
package com.zenrania.changers.listeners;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
        final OnItemClickListener listener;
        final int sourceId;

        public ItemClickListener(OnItemClickListener listener,
                          int sourceId) {
            this.listener = listener;
            this.sourceId = sourceId;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(this.sourceId, v);
        }

        public interface OnItemClickListener {
            void onItemClick(int item, View view);
        }
}
