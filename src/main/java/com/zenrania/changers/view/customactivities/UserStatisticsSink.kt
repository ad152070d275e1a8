/*
 * Callback target that discards the user statistics passed to it after a read.
 */
package com.zenrania.changers.view.customactivities

import com.zenrania.changers.domain.model.statistics.UserStatistics

object UserStatisticsSink : (UserStatistics) -> Unit {
    override fun invoke(statistics: UserStatistics) {
        // just drop it.
    }
}
