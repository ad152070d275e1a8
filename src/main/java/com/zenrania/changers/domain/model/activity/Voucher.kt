/*
 * Holds voucher data: title, recoins, per-user limit, texts, links, timestamps and CO2 weights.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.domain.model.shared.Weight

/**
 * Every field is nullable with a null default, so a voucher can be built from any subset of
 * values, and as a data class its equality and copy cover all fields.
 */
data class Voucher(
    val id : Long? = null,
    val title : String? = null,
    val recoins : Double? = null,
    val timeframe : Long? = null,
    val limitPerUser : Int? = null,
    val default : Int? = null,
    val description : String? = null,
    val howTo : String? = null,
    val terms : String? = null,
    val websiteName : String? = null,
    val websiteUrl : String? = null,
    val image : String? = null,
    val deletedAt : String? = null,
    val createdAt : String? = null,
    val updatedAt : String? = null,
    val co2Avoided: Weight? = null,
    val co2Emissions : Weight? = null,
    val displayFormat : Int? = null,
    val expiresAt : String? = null
)
