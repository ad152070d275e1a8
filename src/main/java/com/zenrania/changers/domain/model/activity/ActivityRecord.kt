package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.identity.Identifiable
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TrackingSource

/**
 * Unless overridden, netCo2 is recomputed on every read, so it tracks the current co2Avoided and
 * co2Emissions. A record with neither value yields zero.
 */
interface ActivityRecord : Identifiable {
    val timeframe : Long
    val description : String?
    val image : String?
    val co2Avoided : Weight?
    val co2Emissions : Weight?
    val recoins : Double?
    val id3 : Long
    val trackingSource : TrackingSource?
    val updatedAt: String?
    val createdAt: String?
    val displayFormat: Int?
    val expiresAt: Long

    // Avoided CO2 minus emitted CO2; missing values count as zero.
    val netCo2 : Weight
        get() = Weight((this.co2Avoided?.kg ?: 0.0) - (this.co2Emissions?.kg ?: 0.0))

}
