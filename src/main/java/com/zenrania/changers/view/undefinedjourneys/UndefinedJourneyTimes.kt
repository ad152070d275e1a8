/*
 * Turns an UndefinedJourney's nullable start and end values into Joda DateTimes and a Period,
 * returning null when a needed value is missing.
 */
package com.zenrania.changers.view.undefinedjourneys

import com.zenrania.changers.domain.model.tracking.UndefinedJourney
import org.joda.time.DateTime
import org.joda.time.Period

fun UndefinedJourney.endTime() = endTime?.let { DateTime(it) }
fun UndefinedJourney.startTime() = startTime?.let { DateTime(it) }
fun UndefinedJourney.period(): Period? = if (startTime == null || endTime == null) null else Period(startTime(), endTime())
