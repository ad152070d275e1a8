/*
 * Sorts Transactions by custom activity name, descending, with a missing name compared as an empty
 * string.
 */
package com.zenrania.changers.view.activity

import com.zenrania.changers.domain.model.activity.Transaction

class ActivityNameComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int = compareValues((t2 as Transaction).entity?.customActivity?.name ?: "", (t1 as Transaction).entity?.customActivity?.name ?: "")
}
