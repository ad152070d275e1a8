/*
 * Holds one day's step total, the latest raw sensor read, a dirty flag, the time of the last read
 * and the active time. The id is the date written as a yyyyMMdd number, so each date maps to
 * exactly one id.
 */
package com.zenrania.changers.service.stepcounter

import com.zenrania.changers.identity.Identifiable

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * Data entity that is stored in the database for date and
 * step count.
 */
data class StepsData(
    val date: LocalDate,
    val steps: Float,
    val sensorRead: Float,
    val isDirtyFlag: Boolean,
    val lastReadMillis: Long,
    val activeMillis: Long
) : Identifiable {

    /**
     * Computed once from date; the id is year*10000 + month*100 + day as an eight-digit number.
     */
    private val dateId = toDateId(date)

    /**
     * Gives midnight of the date in UTC, with the time part always 00:00:00.
     */
    val timestamp: String
        get() = date
            .toDateTimeAtStartOfDay(DateTimeZone.UTC)
            .toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))


    override fun toString(): String = """StepsData{
                  |   timestamp=$timestamp,
                  |   steps=$steps, 
                  |   sensorRead=$sensorRead, 
                  |   isDirty=$isDirtyFlag
                  |   lastRead=$lastReadMillis
                  |   activeTime=$activeMillis
                  |}""".trimMargin()

    override val id: Long
        get() = dateId

    companion object {
        private const val DATE_PATTERN = "yyyyMMdd"

        fun toDateId(date: LocalDate): Long {
            return date.toString(DATE_PATTERN).toLong()
        }
    }


}
