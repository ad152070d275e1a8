/*
 * Challenge screen fragment that can hide or show a pager, with or without animation, and holds an
 * assignable listener for expand and collapse events.
 */
package com.zenrania.changers.ui.base

abstract class ExpandableFragment : ChallengeScreenFragment() {

    // Does nothing until a real listener is assigned.
    var expandListener: ExpandListener = object : ExpandListener {}

    abstract fun hidePager(animate: Boolean)

    abstract fun showPager(animate: Boolean)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only the events it
     * needs.
     */
    interface ExpandListener {
        fun onExpand(expandable: ExpandableFragment) {}

        fun onCollapse(expandable: ExpandableFragment) {}
    }
}
