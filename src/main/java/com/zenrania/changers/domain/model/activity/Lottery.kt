/*
 * Describes a lottery offered for recoins, with its texts, website link and timestamps.
 */
package com.zenrania.changers.domain.model.activity

/**
 * All fields default to null, so partial records still build, and dates stay as plain strings.
 */
data class Lottery(
    val id: Long? = null,
    val title: String? = null,
    val recoins: Double? = null,
    val image: String? = null,
    val description: String? = null,
    val howTo: String? = null,
    val terms: String? = null,
    val websiteName: String? = null,
    val websiteUrl: String? = null,
    val endDate: String? = null,
    val activatedAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
