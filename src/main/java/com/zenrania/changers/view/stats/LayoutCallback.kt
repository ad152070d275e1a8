/*
 * Declares a single callback that receives a LinearLayout once one is available.
 */
package com.zenrania.changers.view.stats

import android.widget.LinearLayout

interface LayoutCallback {
    fun onLayoutAvailable(layout: LinearLayout)
}
