/*
 * Posted task that colours one compound drawable of an action-menu item, setting a colour filter
 * and then a tint on the drawable at index, so the work can be queued with View.post and run later
 * on the UI thread.
 */
package com.zenrania.changers.view.customviews

import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.core.graphics.drawable.DrawableCompat

internal class CompoundDrawableTinter(private val view: View,
                                      private val index: Int,
                                      private val colorFilter: PorterDuffColorFilter,
                                      private val color: Int) : Runnable {
    override fun run() {
        // The drawable is looked up when the task runs, not when it is created, so it is whatever
        // sits at that index at that moment.
        val drawable = (view as ActionMenuItemView).compoundDrawables[index]
        drawable.colorFilter = colorFilter
        DrawableCompat.setTint((view as ActionMenuItemView).compoundDrawables[index], color)
    }

}
