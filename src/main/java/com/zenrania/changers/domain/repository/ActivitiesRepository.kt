/*
 * Declares the query contract for activities in a time window, filtered by mobility transaction
 * types and custom categories. Each query returns mobility and custom activities plus purchased
 * vouchers together in one nullable response.
 */
package com.zenrania.changers.domain.repository

import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.tracking.TransactionType

interface ActivitiesRepository {
    /**
     * Both query methods take the same parameters. The window bounds arrive as strings, so their
     * format is set by the implementing class.
     */
    fun queryActivities(
        startTime: String,
        endTime: String,
        mobilityTypes: Set<TransactionType>,
        customCategories: Set<String>,
        voucherIds: Boolean
    ): ActivitiesQueryResponse?

    fun queryActivitiesWithVouchers(
        startTime: String,
        endTime: String,
        mobilityTypes: Set<TransactionType>,
        customCategories: Set<String>,
        voucherIds: Boolean
    ): ActivitiesQueryResponse?

    data class ActivitiesQueryResponse(val mobility: List<CreateMobilityActivityResponse>, val custom: List<CreateCustomActivityResponse>, val vouchers: List<PurchasedVoucher>)
}
