/*
 * Holds the pager's shown flag, starting hidden, and on every collapse, expand or toggle tells the
 * view to show or hide with animation, even when the flag is unchanged.
 */
package com.zenrania.changers.view.manualentry

import com.zenrania.changers.domain.model.tracking.TransactionType

class ManualEntryPresenter {

    interface ManualEntryView {
        fun hidePager(animate: Boolean)
        fun showPager(animate: Boolean)

        interface FilterListener {

            fun onFilterChanged(filter: TransactionType)

            fun onFilterCleared()
        }
    }

    private val viewPager: ManualEntryView
    private var pagerShown = false

    constructor(view: ManualEntryView) {
        viewPager = view
    }

    fun collapse() {
        pagerShown = false
        refreshPager()
    }

    fun expand() {
        pagerShown = true
        refreshPager()
    }

    fun getView() : ManualEntryView {
        return viewPager
    }

    /**
     * Relies on the stored flag matching the view, which the fragment sets up by hiding the pager
     * at start.
     */
    fun toggle() {
        if (pagerShown) {
            collapse()
        } else {
            expand()
        }
    }

    private fun refreshPager() {
        if (pagerShown) {
            viewPager.showPager(true)
        } else {
            viewPager.hidePager(true)
        }
    }
}
