/*
 * Immutable tree-planting record; every field is nullable with a null default, so callers may set
 * any subset.
 */
package com.zenrania.changers.domain.model.activity

/**
 * Timestamps stay plain strings and are not parsed here.
 */
data class TreePlanting(
    val id: Long? = null,
    val organisationId: Long? = null,
    val treeTypeId: Long? = null,
    val treePlantingPartnerId: Long? = null,
    val costType: Int? = null,
    val costPerUnit: Int? = null,
    val maxAmount: Int? = null,
    val goalReachedAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val treePlantingPartner: TreePlantingPartner? = null
)
