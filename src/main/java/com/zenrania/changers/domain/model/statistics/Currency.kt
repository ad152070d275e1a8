/*
 * Describes a currency by optional id, name, title, symbol and timestamp strings.
 */
package com.zenrania.changers.domain.model.statistics

data class Currency(
    val id: Long? = null,
    val name: String? = null,
    val title: String? = null,
    val symbol: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
