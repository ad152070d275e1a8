/*
 * Holds one custom activity as returned by the category activities endpoint, including its
 * category, reward, CO2 weights, QR code and habit data.
 */
package com.zenrania.changers.data.web.activity

import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.activity.CustomActivityTimeframe
import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.model.shared.Weight

class CustomActivitySpecResponse(
    val id: Long,
    val name: String,
    val categoryId: Long?,
    val categoryData: CustomActivityCategory?,
    val default: Boolean,
    val restricted: Boolean?,
    val enabled: Boolean,
    val featured: Boolean,
    val duration: Int,
    val maxQuantity: Int,
    val timeframe: CustomActivityTimeframe?,
    val recoins: Double,
    val editorial: String?,
    val co2Avoided: Weight?,
    val co2Emissions: Weight?,
    val order: Int?,
    val usesQrCode: Boolean?,
    val qrCode: String?,
    val editable: Boolean?,
    val tags: List<String>?,
    val habitBuilder: HabitBuilder?,
    val completed: Boolean,
    val allowDuration: Boolean?
)
