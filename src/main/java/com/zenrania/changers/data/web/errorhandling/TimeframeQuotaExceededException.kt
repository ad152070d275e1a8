/*
 * Defines a restriction exception carrying which calendar-period quota was exceeded.
 */
package com.zenrania.changers.data.web.errorhandling

class TimeframeQuotaExceededException(val timeframe: Timeframe) : RestrictionException() {

    enum class Timeframe {
        DAY,
        WEEK,
        MONTH,
        YEAR
    }
}
