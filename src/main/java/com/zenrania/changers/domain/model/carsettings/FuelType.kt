/*
 * Holds one fuel type's identity, unit, CO2 avoided and emitted figures, timestamps kept as raw
 * strings, and min, max, average and step numbers, all optional.
 */
package com.zenrania.changers.domain.model.carsettings

import com.zenrania.changers.identity.Identifiable

data class FuelType(
    override val id: Long? = null,
    val name: String? = null,
    val slug: String? = null,
    val unit: String? = null,
    val co2Avoided: Float? = null,
    val co2Emissions: Float? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val min: Float? = null,
    val max: Float? = null,
    val average: Float? = null,
    val step: Float? = null
) : Identifiable
