/*
 * Adapts a Kotlin lambda into a View.OnClickListener, passing the clicked view through.
 */
package com.zenrania.changers.view.settings

import android.view.View

internal class ClickHandler(
    private val clickHandler: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View) = clickHandler(v)
}
