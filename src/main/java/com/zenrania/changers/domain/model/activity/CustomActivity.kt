/*
 * Describes a user-defined activity type as an Identifiable record whose properties are all
 * nullable and default to null, so callers can supply any subset of fields.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.identity.Identifiable
import com.zenrania.changers.domain.model.statistics.CustomCategory

/**
 * Unlike the id-only records, this uses the generated equals and hashCode over all nineteen
 * properties, including id.
 */
data class CustomActivity(
    override val id: Long? = null,
    val name: String? = null,
    val categoryId: Long? = null,
    val default: Boolean? = null,
    val archived: Int? = null,
    val restricted: Boolean? = null,
    val featured: Boolean? = null,
    val duration: Long? = null,
    val maxQuantity: Long? = null,
    val timeframe: Long? = null,
    val recoins: Long? = null,
    val editorialId: Long? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val order: Int? = null,
    val co2Avoided: Long? = null,
    val co2Emissions: Long? = null,
    val usesQrCode: Long? = null,
    val category: CustomCategory? = null
) : Identifiable
