/*
 * Maps each timeframe to an integer code; fromCode returns null when no entry has that code.
 */
package com.zenrania.changers.domain.model.activity

enum class CustomActivityTimeframe (
    val code: Int,
) {
    DAILY(1),
    WEEKLY(2),
    MONTHLY(3),
    YEARLY(4);

    companion object {
        fun fromCode(code: Int) = values().find { it.code == code }
    }
}
