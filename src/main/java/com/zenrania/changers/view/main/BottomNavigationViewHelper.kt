/*
 * Adjusts a BottomNavigationView in two ways: it keeps every item labeled and non-shifting, and it
 * inflates a count badge into a chosen item. Both routines cast the view's first child straight to
 * BottomNavigationMenuView.
 */
package com.zenrania.changers.view.main

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

object BottomNavigationViewHelper {

    fun disableShiftMode(view: BottomNavigationView) {
        view.labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            // Every item is made non-shifting, and its checked state is taken from the menu item
            // data, with missing item data treated as unchecked.
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)
                // re-apply the item's checked state
                item.setChecked(item.itemData?.isChecked == true)
            }
        } catch (e: NoSuchFieldException) {
            AppLogger.logException("Unable to get shift mode field", e)
        } catch (e: IllegalAccessException) {
            AppLogger.logException("Unable to change value of shift mode", e)
        }

    }

    fun setNotificationBadge(navView: BottomNavigationView, position: Int, count: Int) {
        val bottomNavigationMenuView = navView.getChildAt(0) as BottomNavigationMenuView
        val v = bottomNavigationMenuView.getChildAt(position)
        // The safe cast leaves itemView null when the position holds no item view. The badge is
        // then inflated without a parent and is never added.
        val itemView = v as? BottomNavigationItemView

        // Passing false for attachToRoot means the badge is only attached by the explicit addView
        // call below.
        val badge = LayoutInflater.from(navView.context).inflate(R.layout.view_badge, itemView, false)

        val notifCount = badge.findViewById<AppCompatTextView>(R.id.notif_count)
        Applanga.setText(notifCount, NumberFormatter.formatWholeNumber(count))
        // A count of zero or less hides the badge, although its text is still set first, for
        // example to the formatted 0.
        badge.visibility = if (count <= 0) View.GONE else View.VISIBLE
        itemView?.addView(badge)
    }
}
