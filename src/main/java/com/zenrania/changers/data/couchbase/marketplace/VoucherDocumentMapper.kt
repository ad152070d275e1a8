/*
 * Converts a Voucher to and from a Couchbase Lite document stored under fixed upper-case keys, for
 * the CouchbaseRepository base class, which supplies entityId and readOptionalFromDocument.
 * setEntity writes the fields onto a mutable document and returns that same document, and toEntity
 * builds a new Voucher from a stored one. The creation time is stored as UTC epoch milliseconds
 * but returned as an ISO string without milliseconds, so sub-second precision does not survive a
 * round trip.
 */
package com.zenrania.changers.data.couchbase.marketplace

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

class VoucherDocumentMapper(database: Database) : CouchbaseRepository<Voucher>(database) {
    private companion object {
        const val ENABLED_FIELD = "ENABLED"
        const val RECOINS_FIELD = "RECOINS"
        const val TIMEFRAME_FIELD = "TIMEFRAME"
        const val LIMIT_PER_USER_FIELD = "LIMIT_PER_USER"
        const val WEBSITE_NAME_FIELD = "WEBSITE_NAME"
        const val WEBSITE_URL_FIELD = "WEBSITE_URL"
        const val IMAGE_FIELD = "IMAGE"
        const val DESCRIPTION_FIELD = "DESCRIPTION"
        const val HOW_TO_FIELD = "HOW_TO"
        const val TERMS_FIELD = "TERMS"
        const val TITLE_FIELD = "TITLE"
        const val CREATED_AT_FIELD = "CREATED_AT"
        const val ORDER_FIELD = "ORDER"
        const val VOUCHERS_AVAILABLE_FIELD = "VOUCHERS_AVAILABLE"
    }

    private val documentType = "Voucher"

    override fun MutableDocument.setEntity(entity: Voucher): MutableDocument {
        return apply {
            // A null enabled flag is written as false, so it reads back as false rather than null.
            setBoolean(ENABLED_FIELD, entity.enabled ?: false)
            setDouble(RECOINS_FIELD, entity.recoins)
            setInt(TIMEFRAME_FIELD, entity.timeframe)
            setInt(LIMIT_PER_USER_FIELD, entity.limitPerUser)
            setString(WEBSITE_NAME_FIELD, entity.websiteName)
            setString(WEBSITE_URL_FIELD, entity.websiteUrl)
            setString(IMAGE_FIELD, entity.image)
            setString(DESCRIPTION_FIELD, entity.description)
            setString(HOW_TO_FIELD, entity.howTo)
            setString(TERMS_FIELD, entity.terms)
            setString(TITLE_FIELD, entity.title)
            // Order is narrowed with toInt before storing; when it is null the key is removed, so
            // a document being rewritten does not keep an earlier order value.
            entity.order?.toInt()?.let {
                setInt(ORDER_FIELD, it)
            } ?: remove(ORDER_FIELD)
            // The key is only set when the value is present; remove runs only on null, because
            // setBoolean returns the non-null document.
            entity.voucherCodesAvailable?.let {
                setBoolean(VOUCHERS_AVAILABLE_FIELD, it)
            } ?: remove(VOUCHERS_AVAILABLE_FIELD)

            // The parsed instant is shifted to UTC and stored as epoch milliseconds, so inputs
            // with different offsets but the same instant store the same number.
            DateTime.parse(entity.createdAt)?.toDateTime(DateTimeZone.UTC)?.let {
                setLong(CREATED_AT_FIELD, it.millis)
            }
        }
    }

    /**
     * A missing title falls back to the document id as text, and a missing creation time is read
     * by getLong as 0, which gives the epoch start.
     */
    override fun Document.toEntity(): Voucher {
        val id = entityId
        return Voucher(
            id,
            getBoolean(ENABLED_FIELD),
            getDouble(RECOINS_FIELD),
            getInt(TIMEFRAME_FIELD),
            getInt(LIMIT_PER_USER_FIELD),
            getString(WEBSITE_NAME_FIELD),
            getString(WEBSITE_URL_FIELD),
            getString(IMAGE_FIELD),
            getString(DESCRIPTION_FIELD),
            getString(HOW_TO_FIELD),
            getString(TERMS_FIELD),
            getString(TITLE_FIELD) ?: id.toString(),
            this.readOptionalFromDocument(ORDER_FIELD, this::getInt),
            this.readOptionalFromDocument(VOUCHERS_AVAILABLE_FIELD, this::getBoolean),
            DateTime(getLong(CREATED_AT_FIELD), DateTimeZone.UTC).toString(ISODateTimeFormat.dateTimeNoMillis())
        )
    }

    /**
     * The type name reported to the base repository for voucher documents.
     */
    override val entityType get() = documentType
}
