/*
 * Click listener that does nothing, used to make a view's clicks inert.
 */
package com.zenrania.changers.view.activity

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
