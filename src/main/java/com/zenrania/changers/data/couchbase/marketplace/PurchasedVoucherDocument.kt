/*
 * Converts a PurchasedVoucher to and from a Couchbase Lite document through CouchbaseRepository's
 * setEntity/toEntity pair. Four fields are always written. Four optional ones are written only
 * when non-null: the CO2 weight through setWeightOnDocument, and the display format, QR code and
 * expiry directly. toEntity reads them back through getWeightFromDocument and
 * readOptionalFromDocument.
 */
package com.zenrania.changers.data.couchbase.marketplace

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument

class PurchasedVoucherDocument(database: Database) : CouchbaseRepository<PurchasedVoucher>(database) {
    override val entityType: String = "PurchasedVoucher"

    override fun MutableDocument.setEntity(entity: PurchasedVoucher): MutableDocument {
        return apply {
            setBoolean(KEY_ARCHIVED, entity.isCodeAvailable)
            setString(KEY_CODE, entity.code)
            setLong(KEY_VOUCHER_ID, entity.voucherId)
            setString(KEY_PURCHASED_AT, entity.displayCode)
            // Like the three lines below, this leaves the key unset when the value is null.
            entity.co2Avoided?.let { this.setWeightOnDocument(KEY_CO2_AVOIDED, it) }
            entity.displayFormat?.let { setInt(KEY_DISPLAY_FORMAT, it) }
            entity.qrCode?.let { setString(KEY_QR_CODE, it) }
            entity.expiresAt?.let { setString(KEY_EXPIRES_AT, it) }
        }
    }

    override fun Document.toEntity(): PurchasedVoucher {
        val id = entityId
        val archived = getBoolean(KEY_ARCHIVED)
        // A document without a code makes the read throw.
        val code = getString(KEY_CODE)!!
        val voucherId = getLong(KEY_VOUCHER_ID)
        // A missing purchase value becomes the literal "unknown".
        val purchasedAt = getString(KEY_PURCHASED_AT) ?: "unknown"
        val co2Avoided = this.getWeightFromDocument(KEY_CO2_AVOIDED)
        // Each getter is passed as a function reference together with its key.
        val displayFormat = this.readOptionalFromDocument(KEY_DISPLAY_FORMAT, this::getInt)
        val expiresAt = this.readOptionalFromDocument(KEY_EXPIRES_AT, this::getString)
        val qrCode = this.readOptionalFromDocument(KEY_QR_CODE, this::getString)

        // Arguments are positional; note that the constructor takes expiresAt before qrCode.
        return PurchasedVoucher(id, code, archived, purchasedAt, voucherId, co2Avoided, displayFormat, expiresAt, qrCode)
    }

    /**
     * These are the stored field names; renaming one leaves existing documents unreadable under
     * that field.
     */
    private companion object {
        const val KEY_ARCHIVED = "ARCHIVED"
        const val KEY_CODE = "CODE"
        const val KEY_VOUCHER_ID = "VOUCHER_ID"
        const val KEY_PURCHASED_AT = "PURCHASED_AT"
        const val KEY_CO2_AVOIDED = "CO2_AVOIDED"
        const val KEY_DISPLAY_FORMAT = "DISPLAY_FORMAT"
        const val KEY_QR_CODE = "QR_CODE"
        const val KEY_EXPIRES_AT = "EXPIRES_AT"
    }
}
