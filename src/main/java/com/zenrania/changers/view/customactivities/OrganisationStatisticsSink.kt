/*
 * Callback target that discards the organisation statistics passed to it after a read.
 */
package com.zenrania.changers.view.customactivities

import com.zenrania.changers.domain.model.statistics.OrganisationStatistics

object OrganisationStatisticsSink : (OrganisationStatistics) -> Unit {
    override fun invoke(statistics: OrganisationStatistics) {
        // just drop it.
    }
}
