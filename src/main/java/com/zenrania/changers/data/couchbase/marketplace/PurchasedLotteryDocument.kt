/*
 * Converts a PurchasedLottery to and from a Couchbase Lite document through CouchbaseRepository's
 * setEntity/toEntity pair. setEntity stores four fields, and toEntity adds the id supplied by the
 * repository.
 */
package com.zenrania.changers.data.couchbase.marketplace

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument

class PurchasedLotteryDocument(database: Database) : CouchbaseRepository<PurchasedLottery>(database) {
    override val entityType: String = "PurchasedLottery"

    override fun MutableDocument.setEntity(entity: PurchasedLottery): MutableDocument {
        return apply {
            // The entity's isCodeAvailable is stored under the ARCHIVED key and read back as the
            // archived argument.
            setBoolean(KEY_ARCHIVED, entity.isCodeAvailable)
            setString(KEY_CODE, entity.code)
            setLong(KEY_LOTTERY_ID, entity.lotteryId)
            setString(KEY_PURCHASED_AT, entity.displayCode)
        }
    }

    override fun Document.toEntity(): PurchasedLottery {
        val id = entityId
        val archived = getBoolean(KEY_ARCHIVED)
        // A document without a code makes the read throw.
        val code = getString(KEY_CODE)!!
        val lotteryId = getLong(KEY_LOTTERY_ID)
        // A missing purchase value becomes the literal "unknown", never null.
        val purchasedAt = getString(KEY_PURCHASED_AT) ?: "unknown"

        return PurchasedLottery(id, code, archived, purchasedAt, lotteryId)
    }

    private companion object {
        const val KEY_ARCHIVED = "ARCHIVED"
        const val KEY_CODE = "CODE"
        const val KEY_LOTTERY_ID = "LOTTERY_ID"
        const val KEY_PURCHASED_AT = "PURCHASED_AT"
    }
}
