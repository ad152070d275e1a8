/*
 * Sorts Transactions by netCo2Saved in kilograms, ascending; elements of any other type fail the
 * cast.
 */
package com.zenrania.changers.view.activity

import com.zenrania.changers.domain.model.activity.Transaction

class WeightComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int = compareValues((t1 as Transaction).netCo2Saved.kg, (t2 as Transaction).netCo2Saved.kg)
}
