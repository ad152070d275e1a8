/*
 * Holds one activity record as an immutable data class whose properties are all nullable and
 * default to null, so callers set only the fields a given record carries. Its fields cover tree
 * planting, timed activities with CO2 figures and recoins, and voucher or lottery entries, with
 * CO2 amounts typed as the shared Weight and distance as Distance.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight

/**
 * Being a data class, equals, hashCode and copy cover every property, so instances differing in
 * one field compare unequal.
 */
data class ActivityEntity(
    val id: Long? = null,
    val userId: Long? = null,
    val organisationId: Long? = null,
    val challengeId: Long? = null,
    val treePlantingId: Long? = null,
    val treeTypeId: Long? = null,
    val costType: Long? = null,
    val costPerUnit: Long? = null,
    val trees: Long? = null,
    val units: Double? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val co2Saved: Weight? = null,
    val treePlanting: TreePlanting? = null,
    val activityId: Long? = null,
    val sourceId: Int? = null,
    val category: Int? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val quantity: Int? = null,
    val duration: Long? = null,
    val co2Avoided: Weight? = null,
    val co2Emissions: Weight? = null,
    val recoins: Double? = null,
    val customActivity: CustomActivity? = null,
    val amount: Int? = null,
    val code: String? = null,
    val voucherId: Long? = null,
    val lotteryId: Long? = null,
    val used: Long? = null,
    val sentAt: String? = null,
    val purchasedAt: String? = null,
    val deletedAt: String? = null,
    val expiresAt: String? = null,
    val qrCode: String? = null,
    val voucher: Voucher? = null,
    val lottery: Lottery? = null,
    val co2Emission: Weight? = null,
    val distance: Distance? = null
)
