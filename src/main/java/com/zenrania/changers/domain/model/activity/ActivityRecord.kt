/*
 * Describes an identifiable activity record with its owner, timing, CO2 weights, recoins and
 * challenge, and derives a net CO2 weight from its two optional weights.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.identity.Identifiable
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TrackingSource

interface ActivityRecord : Identifiable {
    /**
     * The owner, organization and challenge ids are non-null, while every other field declared
     * here is nullable.
     */
    val userId : Long
    val startTime : String?
    val endTime : String?
    val co2Avoided : Weight?
    val co2Emission : Weight?
    val recoins : Double?
    val organizationId : Long
    val sourceId : TrackingSource?
    val updatedAt: String?
    val createdAt: String?
    val amount: Int?
    val challengeId: Long

    // Avoided CO2 minus emitted CO2; missing values count as zero.
    val netCo2 : Weight
        get() = Weight((this.co2Avoided?.kg ?: 0.0) - (this.co2Emission?.kg ?: 0.0))

}
