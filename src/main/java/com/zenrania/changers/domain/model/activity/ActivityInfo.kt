/*
 * Holds the configuration of one activity type: the recoins multiplier, CO2 values, speed and
 * distance thresholds, and the owning organisation.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.identity.Identifiable

data class ActivityInfo(

    val activityId: TransactionType,
    val recoinsMultiplier: Double,
    val co2Avoided: Double,
    val co2Emissions: Double,
    val speedLowerThreshold: Double,
    val speedUpperThreshold: Double,
    val maximumDistance: Distance,
    val minimumDistance: Distance,
    val organisationId: Long

):Identifiable {
    /**
     * The id comes only from the transaction type's code, so two entries with the same type share
     * an id even if their organisation differs.
     */
    override val id: Long
        get() = this.activityId.code.toLong()

}
