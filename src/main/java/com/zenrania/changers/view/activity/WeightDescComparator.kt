/*
 * Sorts Transactions by netCo2Saved in kilograms, descending, by comparing the second argument
 * against the first.
 */
package com.zenrania.changers.view.activity

import com.zenrania.changers.domain.model.activity.Transaction

class WeightDescComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int =
        compareValues((t2 as Transaction).netCo2Saved.kg, (t1 as Transaction).netCo2Saved.kg)
}
