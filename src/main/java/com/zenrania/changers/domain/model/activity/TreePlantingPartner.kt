/*
 * Immutable partner record, all fields nullable with null defaults; TreePlanting embeds it.
 */
package com.zenrania.changers.domain.model.activity

/**
 * isDefault is an Int, so any number is accepted.
 */
data class TreePlantingPartner(
    val id: Long? = null,
    val name: String? = null,
    val description: String? = null,
    val website: String? = null,
    val isDefault: Int? = null,
    val organisationId: Long? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
