/*
 * Holds one competitor's profile and statistics: CO2 avoided, emitted and balance, distance,
 * recoins earned and spent, and rank position out of total. It also turns the results and about
 * privacy flags into plain booleans.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import java.io.Serializable

/**
 * Only id, position, total and isCommunityUser are non-nullable; every other field defaults to
 * null. Java serialization fails if a non-null nested value's type is not Serializable.
 */
data class Competitor(
    val id: Long,
    val firstname: String? = null,
    val lastname: String? = null,
    val image: String? = null,
    val visible: Boolean? = null,
    val settings: PrivacySettings? = null,
    val enabled: Boolean? = null,
    val co2Avoided: Weight? = null,
    val co2Emissions: Weight? = null,
    val co2Balance: Weight? = null,
    val meters: Distance? = null,
    val recoinsEarned: Double? = null,
    val recoinsSpent: Double? = null,
    val position: Int = 0,
    val total: Int = 0,
    val isCommunityUser: Boolean = false,
) : Serializable {
    // Missing settings or an unset flag count as false
    fun isResultsFlagEnabled(): Boolean = settings?.results ?: false
    fun isAboutFlagEnabled(): Boolean = settings?.about ?: false
}
