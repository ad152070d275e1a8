/*
 * Rebuilds per-day StepsData entries from activity transactions. Only walking transactions whose
 * source is the step counter are used, and each one is keyed in the caller's map by the local date
 * of its start time.
 */
package com.zenrania.changers.service.stepcounter

import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.shared.AppLogger

import org.joda.time.DateTime
import org.joda.time.LocalDate

import java.util.concurrent.TimeUnit

class StepsMapper(private val activities: List<Transaction>) {

    /**
     * Duration is taken in seconds and converted to milliseconds; a null duration gives 0.
     */
    private fun getDurationMillis(transaction: Transaction): Long {
        return transaction.duration?.let { duration ->
            TimeUnit.SECONDS.toMillis(duration.toLong())
        } ?: 0L
    }

    /**
     * An explicit amount is used first, then the distance converted with toSteps, and otherwise 0.
     */
    private fun getStepCount(transaction: Transaction): Int {
        return transaction.entity?.amount
            ?: transaction.entity?.distance?.toSteps()
            ?: 0
    }

    fun collectStepsByDate(out: MutableMap<LocalDate, StepsData>) {
        activities
            .filter { transaction ->
                transaction.transactionTypeId == TransactionType.ACTIVITY_WALKING &&
                        transaction.entity?.sourceId == TrackingSource.STEP_COUNTER.code
            }
            .forEach { transaction ->
                transaction.startTime?.let { startTime ->
                    DateTime(startTime).toLocalDate()?.let { date ->
                        val stepCount = getStepCount(transaction)
                        val activeMillis = getDurationMillis(transaction)
                        // A sensorRead of 0 makes StepCounterListener treat such a record as
                        // having no baseline, so it keeps these steps and takes its next event as
                        // the baseline.
                        val data =
                            StepsData(date, stepCount.toFloat(), 0F, false, 0, activeMillis)
                        // A later transaction on the same date replaces an earlier one, and any
                        // entry already in the map for that date, rather than adding to it.
                        out[date] = data
                        AppLogger.logRaw(
                            StepsMapper::class.simpleName,
                            "STEPS[$date]=${data.steps}"
                        )
                    }
                }
            }
    }
}
