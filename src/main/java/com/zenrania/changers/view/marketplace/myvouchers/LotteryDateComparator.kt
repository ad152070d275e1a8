/*
 * Sorts pairs of a lottery and its purchased lots by the lottery's end date, descending, casting
 * each element to that pair whatever T is.
 */
package com.zenrania.changers.view.marketplace.myvouchers

import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import java.util.Comparator
import kotlin.Pair
import kotlin.comparisons.compareValues

// Orders lotteries by end date, latest first
class LotteryDateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val lottery1 = (o1 as Pair<Lottery, List<PurchasedLottery>>).first
        val lottery2 = (o2 as Pair<Lottery, List<PurchasedLottery>>).first
        // The arguments are swapped so later dates come first, and because compareValues ranks
        // null lowest, lotteries without an end date sort last.
        return compareValues(lottery2.endDate, lottery1.endDate)
    }
}
