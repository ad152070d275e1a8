/*
 * Holds an activity category's descriptive data as an identifiable value; only id and slug are
 * required, and every other field defaults to null, so an instance can be built from partial data.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.identity.Identifiable

data class CustomActivityCategory(
    override val id: Long,

    val name: String? = null,
    val maxDailyQuantity: Int? = null,
    val duration: Long? = null,
    val maxQuantity: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val default: Boolean? = null,

    val slug: String,
    val iconWeb: String? = null,

    val image: String? = null,
    val description: String? = null,
    val featuredGroupName: String? = null,
    val plainGroupName: String? = null,
    val featuredGroupDescription: String? = null,
    val plainGroupDescription: String? = null,
    val enabled: Boolean? = null,
) : Identifiable
