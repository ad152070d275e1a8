/*
 * Orders CustomActivitySpec items by their order value; any other element type throws
 * ClassCastException.
 */
package com.zenrania.changers.view.customactivities

import com.zenrania.changers.domain.model.activity.CustomActivitySpec

class SpecDurationComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int =
            compareValues((o as CustomActivitySpec).order, (o1 as CustomActivitySpec).order)
}
