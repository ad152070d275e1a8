/*
 * Holds one statistics category as an immutable value; every field is nullable and defaults to
 * null, so callers may fill any subset.
 */
package com.zenrania.changers.domain.model.statistics

/**
 * Equality, hashing and copy include all sixteen fields, so two categories with the same values
 * are equal.
 */
data class CustomCategory(
    val id: Long? = null,
    val name: String? = null,
    val maxDailyQuantity: Int? = null,
    val duration: Long? = null,
    val maxQuantity: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val default: Int? = null,
    val iconWeb: String? = null,
    val image: String? = null,
    val slug: String? = null,
    val description: String? = null,
    val featuredGroupName: String? = null,
    val plainGroupName: String? = null,
    val featuredGroupDescription: String? = null,
    val plainGroupDescription: String? = null
)
