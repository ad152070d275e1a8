/*
 * Reads activities between two dates, filtered by transaction types, categories and a voucher
 * flag, by giving ReadEntity its cached and remote loaders; the callback, scopes, timestamp
 * stores, name and refresh flag all go to that base class.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ActivitiesRepository
import com.zenrania.changers.domain.repository.ActivitiesRepository.ActivitiesQueryResponse
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope

class ReadActivities(
    callback: ReadEntity.EntityCallback<ActivitiesQueryResponse>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repo: ActivitiesRepository,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    private val fromDate: String,
    private val toDate: String,
    private val mobilityTypes: Set<TransactionType> ,
    private val customCategories: Set<String>,
    private val voucherIds: Boolean,
    override val forceRefresh: Boolean): ReadEntity<ActivitiesQueryResponse>(callback, executor, mainThread) {


    /**
     * The local load passes all five filters unchanged to the voucher-aware repository query.
     */
    override fun loadCached(): ActivitiesQueryResponse? {
        return repo.queryActivitiesWithVouchers(fromDate, toDate, mobilityTypes, customCategories, voucherIds)
    }

    override fun loadRemote(): ActivitiesQueryResponse? {
        return repo.queryActivities(fromDate, toDate, mobilityTypes, customCategories, voucherIds)
    }

    /**
     * Only the two dates go into the name, so fromDate a and toDate b give
     * Activities+fromDate=a+toDate=b whatever the other filters are.
     */
    override val entityName: String = "Activities+fromDate=$fromDate+toDate=$toDate"

    override val isForceRefresh: Boolean get() {
       return forceRefresh
    }

}
