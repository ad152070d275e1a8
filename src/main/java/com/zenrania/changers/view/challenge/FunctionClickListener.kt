/*
 * Adapts a Kotlin function into a View click listener by calling it with the clicked view.
 */
package com.zenrania.changers.view.challenge

import android.view.View

internal class FunctionClickListener(private val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        function.invoke(view)
    }
}
