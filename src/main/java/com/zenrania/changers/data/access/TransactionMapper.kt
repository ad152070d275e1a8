/*
 * Converts Transaction objects to and from Couchbase Lite documents for the CouchbaseRepository
 * base class. toEntity reads each top-level field of a stored document under a constant key, and
 * setEntity writes the same keys back. The nested activity under ENTITY goes through readActivity
 * and writeActivity. These in turn call paired read and write methods for tree planting and its
 * partner, custom activity, voucher and lottery, each stored as its own nested dictionary. All key
 * strings live in the companion object, so a read method and its write partner must keep using the
 * same constant. The mapper holds no mutable state; its only own field is the constant table name.
 */
package com.zenrania.changers.data.access

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.activity.ActivityEntity
import com.zenrania.changers.domain.model.activity.CustomActivity
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.activity.Lottery
import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.activity.TreePlanting
import com.zenrania.changers.domain.model.activity.TreePlantingPartner
import com.zenrania.changers.domain.model.activity.Voucher
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.couchbase.lite.Database
import com.couchbase.lite.Dictionary
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument

/**
 * The database is passed straight to CouchbaseRepository. This class adds only the two mapping
 * overrides and the nested-object helpers they call.
 */
class TransactionMapper(couchbase: Database) : CouchbaseRepository<Transaction>(
    couchbase
) {

    /**
     * Each constant is a key string stored in persisted documents. Changing a value orphans data
     * already written under the old string, even if the Kotlin name stays the same. Each nested
     * level has its own prefix, so keys from different levels do not collide inside one document.
     */
    companion object {
        //TRANSACTION
        const val ID = "id"
        const val ENTITY_ID = "ENTITY_ID"
        const val ENTITY_TYPE = "ENTITY_TYPE"
        const val TRANSACTION_TYPE_ID = "TRANSACTION_TYPE_ID"
        const val QUANTITY = "QUANTITY"
        const val RECOINS_EARNED = "RECOINS_EARNED"
        const val RECOINS_SPENT = "RECOINS_SPENT"
        const val CO2_AVOIDED = "CO2_AVOIDED"
        const val CO2_EMISSIONS = "CO2_EMISSIONS"
        const val START_TIME = "START_TIME"
        const val END_TIME = "END_TIME"
        const val USER_ID = "USER_ID"
        const val ORGANISATION_ID = "ORGANISATION_ID"
        const val CHALLENGE_ID = "CHALLENGE_ID"
        const val CREATED_AT = "CREATED_AT"
        const val UPDATED_AT = "UPDATED_AT"
        const val CHALLENGE_SOURCE_ID = "CHALLENGE_SOURCE_ID"
        /**
         * The key for the nested activity dictionary, built by writeActivity and read back by
         * readActivity, rather than a plain scalar.
         */
        const val ENTITY = "ENTITY"
        const val DURATION = "DURATION"
        const val SEQUENCE = "SEQUENCE"

        //ACTIVITY
        const val ACTIVITY_ID = "ACTIVITY_ID"
        const val ACTIVITY_USER_ID = "ACTIVITY_USER_ID"
        const val ACTIVITY_ORGANISATION_ID = "ACTIVITY_ORGANISATION_ID"
        const val ACTIVITY_CHALLENGE_ID = "ACTIVITY_CHALLENGE_ID"
        const val ACTIVITY_TREE_PLANTING_ID = "ACTIVITY_TREE_PLANTING_ID"
        /**
         * The constant name and its stored string both read TREET_YPE. Both readActivity and
         * writeActivity use this exact constant for treeTypeId, so renaming the string would hide
         * values already stored under it.
         */
        const val ACTIVITY_TREET_YPE_ID = "ACTIVITY_TREET_YPE_ID"
        const val ACTIVITY_COST_TYPE = "ACTIVITY_COST_TYPE"
        const val ACTIVITY_COST_PER_UNIT = "ACTIVITY_COST_PER_UNIT"
        const val ACTIVITY_TREES = "ACTIVITY_TREES"
        const val ACTIVITY_UNITS = "ACTIVITY_UNITS"
        const val ACTIVITY_CREATED_AT = "ACTIVITY_CREATED_AT"
        const val ACTIVITY_UPDATED_AT = "ACTIVITY_UPDATED_AT"
        /**
         * Read and written through the getWeight and setWeight helpers rather than a plain getter,
         * so its stored form is whatever those helpers produce.
         */
        const val ACTIVITY_CO2_SAVED = "ACTIVITY_CO2_SAVED"
        const val ACTIVITY_TREE_PLANTING = "ACTIVITY_TREE_PLANTING"
        const val ACTIVITY_ACTIVITY_ID = "ACTIVITY_ACTIVITY_ID"
        const val ACTIVITY_SOURCE_ID = "ACTIVITY_SOURCE_ID"
        const val ACTIVITY_CATEGORY = "ACTIVITY_CATEGORY"
        const val ACTIVITY_START_TIME = "ACTIVITY_START_TIME"
        const val ACTIVITY_END_TIME = "ACTIVITY_END_TIME"
        const val ACTIVITY_QUANTITY = "ACTIVITY_QUANTITY"
        const val ACTIVITY_DURATION = "ACTIVITY_DURATION"
        const val ACTIVITY_CO2_AVOIDED = "ACTIVITY_CO2_AVOIDED"
        /**
         * This key and ACTIVITY_CO2_EMISSION below differ only by the trailing S. They are
         * separate keys feeding the separate properties co2Emissions and co2Emission, so they must
         * not be merged.
         */
        const val ACTIVITY_CO2_EMISSIONS = "ACTIVITY_CO2_EMISSIONS"
        const val ACTIVITY_RECOINS = "ACTIVITY_RECOINS"
        /**
         * Holds a nested custom activity dictionary inside the activity dictionary, a third level
         * of nesting below the document.
         */
        const val ACTIVITY_CUSTOM_ACTIVITY = "ACTIVITY_CUSTOM_ACTIVITY"
        const val ACTIVITY_AMOUNT = "ACTIVITY_AMOUNT"
        const val ACTIVITY_CATEGORY_DATA = "ACTIVITY_CATEGORY_DATA"
        const val ACTIVITY_CODE = "ACTIVITY_CODE"
        const val ACTIVITY_VOUCHER_ID = "ACTIVITY_VOUCHER_ID"
        const val ACTIVITY_LOTTERY_ID = "ACTIVITY_LOTTERY_ID"
        const val ACTIVITY_USED = "ACTIVITY_USED"
        const val ACTIVITY_SENT_AT = "ACTIVITY_SENT_AT"
        const val ACTIVITY_PURCHASED_AT = "ACTIVITY_PURCHASED_AT"
        const val ACTIVITY_DELETED_AT = "ACTIVITY_DELETED_AT"
        const val ACTIVITY_EXPIRES_AT = "ACTIVITY_EXPIRES_AT"
        const val ACTIVITY_QR_CODE = "ACTIVITY_QR_CODE"
        const val ACTIVITY_VOUCHER = "ACTIVITY_VOUCHER"
        const val ACTIVITY_LOTTERY = "ACTIVITY_LOTTERY"
        const val ACTIVITY_CO2_EMISSION = "ACTIVITY_CO2_EMISSION"
        const val ACTIVITY_DISTANCE = "ACTIVITY_DISTANCE"

        //CUSTOM ACTIVITY
        const val CUSTOM_ACTIVITY_ID = "CUSTOM_ACTIVITY_ID"
        const val CUSTOM_ACTIVITY_NAME = "CUSTOM_ACTIVITY_NAME"
        const val CUSTOM_ACTIVITY_CATEGORY_ID = "CUSTOM_ACTIVITY_CATEGORY_ID"
        const val CUSTOM_ACTIVITY_DEFAULT = "CUSTOM_ACTIVITY_DEFAULT"
        const val CUSTOM_ACTIVITY_ARCHIVED = "CUSTOM_ACTIVITY_ARCHIVED"
        const val CUSTOM_ACTIVITY_RESTRICTED = "CUSTOM_ACTIVITY_RESTRICTED"
        const val CUSTOM_ACTIVITY_FEATURED = "CUSTOM_ACTIVITY_FEATURED"
        const val CUSTOM_ACTIVITY_DURATION = "CUSTOM_ACTIVITY_DURATION"
        const val CUSTOM_ACTIVITY_MAX_QUANTITY = "CUSTOM_ACTIVITY_MAX_QUANTITY"
        const val CUSTOM_ACTIVITY_TIMEFRAME = "CUSTOM_ACTIVITY_TIMEFRAME"
        const val CUSTOM_ACTIVITY_RECOINS = "CUSTOM_ACTIVITY_RECOINS"
        const val CUSTOM_ACTIVITY_EDITORIAL_ID = "CUSTOM_ACTIVITY_EDITORIAL_ID"
        const val CUSTOM_ACTIVITY_CREATED_AT = "CUSTOM_ACTIVITY_CREATED_AT"
        const val CUSTOM_ACTIVITY_UPDATED_AT = "CUSTOM_ACTIVITY_UPDATED_AT"
        const val CUSTOM_ACTIVITY_ORDER = "CUSTOM_ACTIVITY_ORDER"
        /**
         * This string has no CUSTOM_ACTIVITY prefix and is the same string as VOUCHER_AVOIDED. It
         * is written only into the custom activity dictionary, and VOUCHER_AVOIDED only into the
         * voucher dictionary. Because those are different nested dictionaries, the shared string
         * does not clash.
         */
        const val CUSTOM_ACTIVITY_AVOIDED = "_AVOIDED"
        const val CUSTOM_ACTIVITY_EMISSIONS = "_EMISSIONS"
        const val CUSTOM_ACTIVITY_USES_QRCODE = "CUSTOM_ACTIVITY_USES_QRCODE"
        const val CUSTOM_ACTIVITY_CATEGORY = "CUSTOM_ACTIVITY_CATEGORY"

        //CATEGORY DATA
        const val CATEGORY_DATA_ID = "CATEGORY_DATA_ID"
        /**
         * Used only by readCustomActivityCategory and writeCustomActivityCategory, together with
         * CATEGORY_DATA_ID.
         */
        const val CATEGORY_DATA_SLUG = "CATEGORY_DATA_SLUG"

        //TREE PLANTING
        const val TREE_PLANTING_ID = "TREE_PLANTING_ID"
        const val TREE_PLANTING_ORGANISATION_ID = "TREE_PLANTING_ORGANISATION_ID"
        const val TREE_PLANTING_TREE_TYPE_ID = "TREE_PLANTING_TREE_TYPE_ID"
        const val TREE_PLANTING_TREE_PLANTING_PARTNER_ID = "TREE_PLANTING_TREE_PLANTING_PARTNER_ID"
        const val TREE_PLANTING_COST_TYPE = "TREE_PLANTING_COST_TYPE"
        const val TREE_PLANTING_COST_PER_UNIT = "TREE_PLANTING_COST_PER_UNIT"
        const val TREE_PLANTING_MAX_AMOUNT = "TREE_PLANTING_MAX_AMOUNT"
        const val TREE_PLANTING_GOAL_REACHED_AT = "TREE_PLANTING_GOAL_REACHED_AT"
        const val TREE_PLANTING_CREATED_AT = "TREE_PLANTING_CREATED_AT"
        const val TREE_PLANTING_UPDATED_AT = "TREE_PLANTING_UPDATED_AT"
        /**
         * Key of the partner dictionary nested inside a tree planting dictionary, which itself
         * sits inside the activity dictionary.
         */
        const val TREE_PLANTING_TREE_PLANTING_PARTNER = "TREE_PLANTING_TREE_PLANTING_PARTNER"

        //TREE PLANTING PARTNER
        const val TREE_PLANTING_PARTNER_ID = "TREE_PLANTING_PARTNER_ID"
        const val TREE_PLANTING_PARTNER_NAME = "TREE_PLANTING_PARTNER_NAME"
        const val TREE_PLANTING_PARTNER_DESCRIPTION = "TREE_PLANTING_PARTNER_DESCRIPTION"
        const val TREE_PLANTING_PARTNER_WEBSITE = "TREE_PLANTING_PARTNER_WEBSITE"
        const val TREE_PLANTING_PARTNER_IS_DEFAULT = "TREE_PLANTING_PARTNER_IS_DEFAULT"
        const val TREE_PLANTING_PARTNER_ORGANISATION_ID = "TREE_PLANTING_PARTNER_ORGANISATION_ID"
        const val TREE_PLANTING_PARTNER_CREATED_AT = "TREE_PLANTING_PARTNER_CREATED_AT"
        const val TREE_PLANTING_PARTNER_UPDATED_AT = "TREE_PLANTING_PARTNER_UPDATED_AT"

        // LOTTERY
        const val LOTTERY_ID = "LOTTERY_ID"
        const val LOTTERY_TITLE = "LOTTERY_TITLE"
        const val LOTTERY_RECOINS = "LOTTERY_RECOINS"
        const val LOTTERY_IMAGE = "LOTTERY_IMAGE"
        const val LOTTERY_DESCRIPTION = "LOTTERY_DESCRIPTION"
        const val LOTTERY_HOWTO = "LOTTERY_HOWTO"
        const val LOTTERY_TERMS = "LOTTERY_TERMS"
        const val LOTTERY_WEBSITE_NAME = "LOTTERY_WEBSITE_NAME"
        const val LOTTERY_WEBSITE_URL = "LOTTERY_WEBSITE_URL"
        const val LOTTERY_END_DATE = "LOTTERY_END_DATE"
        const val LOTTERY_ACTIVATED_AT = "LOTTERY_ACTIVATED_AT"
        const val LOTTERY_CREATED_AT = "LOTTERY_CREATED_AT"
        const val LOTTERY_UPDATED_AT = "LOTTERY_UPDATED_AT"


        // VOUCHER
        const val VOUCHER_ID = "VOUCHER_ID"
        const val VOUCHER_TITLE = "VOUCHER_TITLE"
        const val VOUCHER_RECOINS = "VOUCHER_RECOINS"
        const val VOUCHER_TIMEFRAME = "VOUCHER_TIMEFRAME"
        const val VOUCHER_LIMIT_PER_USER = "VOUCHER_LIMIT_PER_USER"
        const val VOUCHER_DEFAULT = "VOUCHER_DEFAULT"
        const val VOUCHER_DESCRIPTION = "VOUCHER_DESCRIPTION"
        const val VOUCHER_HOWTO = "VOUCHER_HOWTO"
        const val VOUCHER_TERMS = "VOUCHER_TERMS"
        const val VOUCHER_WEBSITE_NAME = "VOUCHER_WEBSITE_NAME"
        const val VOUCHER_WEBSITE_URL = "VOUCHER_WEBSITE_URL"
        const val VOUCHER_IMAGE = "VOUCHER_IMAGE"
        const val VOUCHER_DELETED_AT = "VOUCHER_DELETED_AT"
        const val VOUCHER_CREATED_AT = "VOUCHER_CREATED_AT"
        const val VOUCHER_UPDATED_AT = "VOUCHER_UPDATED_AT"
        /**
         * Same string as CUSTOM_ACTIVITY_AVOIDED, kept apart only because the two are written into
         * different nested dictionaries.
         */
        const val VOUCHER_AVOIDED = "_AVOIDED"
        const val VOUCHER_EMISSIONS = "VOUCHER_EMISSIONS"
        const val VOUCHER_DISPLAY_FORMAT = "VOUCHER_DISPLAY_FORMAT"
        const val VOUCHER_EXPIRES_AT = "VOUCHER_EXPIRES_AT"
    }

    /**
     * Fixed name returned to the base class as entityType for every Transaction this mapper
     * handles.
     */
    private val tableName = "Transaction"
    /**
     * A getter that returns the constant each time. It is not a stored override, so subclasses of
     * the base see the same value on every call.
     */
    override val entityType get() = tableName

    /**
     * Builds a Transaction from a stored document. Each scalar goes through
     * readOptionalFromDocument with its key, and the lambda receives that key as it and calls the
     * matching typed getter. The two CO2 fields use getWeightFromDocument, and the nested activity
     * is rebuilt by readActivity. Field types must match what setEntity wrote; for example,
     * QUANTITY is read with getInt because setEntity stores it with setInt.
     */
    override fun Document.toEntity(): Transaction { val document = this
        return Transaction(
            id = document.readOptionalFromDocument(ID) { getLong(it) },
            entityId = document.readOptionalFromDocument(ENTITY_ID) { getLong(it) },
            entityType = document.readOptionalFromDocument(ENTITY_TYPE) { getString(it) },
            transactionTypeId = TransactionType.fromCode(
                document.readOptionalFromDocument(TRANSACTION_TYPE_ID) {
                    // The transaction type is stored as its numeric code, so the Int read here is
                    // turned back into a TransactionType by fromCode. For example, a type whose
                    // code is 2 is saved as TRANSACTION_TYPE_ID = 2 and rebuilt from 2.
                    getInt(
                        it
                    )
                }
            ),
            quantity = document.readOptionalFromDocument(QUANTITY) { getInt(it) },
            recoinsEarned = document.readOptionalFromDocument(RECOINS_EARNED) { getDouble(it) },
            recoinsSpent = document.readOptionalFromDocument(RECOINS_SPENT) { getDouble(it) },
            co2Avoided = document.getWeightFromDocument(CO2_AVOIDED),
            co2Emissions = document.getWeightFromDocument(CO2_EMISSIONS),
            startTime = document.readOptionalFromDocument(START_TIME) { getString(it) },
            endTime = document.readOptionalFromDocument(END_TIME) { getString(it) },
            userId = document.readOptionalFromDocument(USER_ID) { getLong(it) },
            organisationId = document.readOptionalFromDocument(ORGANISATION_ID) { getLong(it) },
            challengeId = document.readOptionalFromDocument(CHALLENGE_ID) { getLong(it) },
            createdAt = document.readOptionalFromDocument(CREATED_AT) { getString(it) },
            updatedAt = document.readOptionalFromDocument(UPDATED_AT) { getString(it) },
            challengeSourceId = document.readOptionalFromDocument(CHALLENGE_SOURCE_ID) { getLong(it) },
            entity = readActivity(document, ENTITY),
            duration = document.readOptionalFromDocument(DURATION) { getLong(it) },
            sequence = document.readOptionalFromDocument(SEQUENCE) { getInt(it) }
        )
    }

    /**
     * Writes every non-null Transaction property into the given document under the same keys
     * toEntity reads, then returns that same document. A null property is skipped rather than
     * stored as null.
     */
    override fun MutableDocument.setEntity(
        entity: Transaction
    ): MutableDocument { val docBuilder = this
        // Nothing here removes a key. If the passed document already holds a value for a property
        // that is now null, that earlier value stays in the document.
        entity.id?.let { i -> docBuilder.setLong(ID, i.toLong()) }
        entity.entityId?.let { i -> docBuilder.setLong(ENTITY_ID, i.toLong()) }
        entity.entityType?.let { i -> docBuilder.setString(ENTITY_TYPE, i) }
        // Stores the enum's code rather than the enum itself; toEntity maps it back through
        // TransactionType.fromCode.
        entity.transactionTypeId?.let { i -> docBuilder.setInt(TRANSACTION_TYPE_ID, i.code) }
        entity.quantity?.let { i -> docBuilder.setInt(QUANTITY, i.toInt()) }
        entity.recoinsEarned?.let { i -> docBuilder.setDouble(RECOINS_EARNED, i.toDouble()) }
        entity.recoinsSpent?.let { i -> docBuilder.setDouble(RECOINS_SPENT, i.toDouble()) }
        // The CO2 weights go through setWeightOnDocument, the counterpart of the
        // getWeightFromDocument call used on the read side.
        entity.co2Avoided?.let { i -> docBuilder.setWeightOnDocument(CO2_AVOIDED, i) }
        entity.co2Emissions?.let { i -> docBuilder.setWeightOnDocument(CO2_EMISSIONS, i) }
        entity.startTime?.let { i -> docBuilder.setString(START_TIME, i) }
        entity.endTime?.let { i -> docBuilder.setString(END_TIME, i) }
        entity.userId?.let { i -> docBuilder.setLong(USER_ID, i.toLong()) }
        entity.organisationId?.let { i -> docBuilder.setLong(ORGANISATION_ID, i.toLong()) }
        entity.challengeId?.let { i -> docBuilder.setLong(CHALLENGE_ID, i.toLong()) }
        entity.createdAt?.let { i -> docBuilder.setString(CREATED_AT, i) }
        entity.updatedAt?.let { i -> docBuilder.setString(UPDATED_AT, i) }
        entity.challengeSourceId?.let { i -> docBuilder.setLong(CHALLENGE_SOURCE_ID, i.toLong()) }
        // The nested activity is written by writeActivity, which always builds a fresh dictionary
        // and replaces whatever was under ENTITY. Nested fields therefore do not carry over from
        // an earlier write, unlike top-level keys.
        entity.entity?.let { i -> writeActivity(docBuilder, ENTITY, i) }
        entity.duration?.let { i -> docBuilder.setLong(DURATION, i.toLong()) }
        entity.sequence?.let { i -> docBuilder.setInt(SEQUENCE, i.toInt()) }
        // Returns the same builder it was given, so the caller can keep chaining or save it.
        return docBuilder
    }

    // ACTIVITY
    private fun readActivity(document: Document, key: String): ActivityEntity? {
        // Rebuilds the nested activity, or returns null. Null results both when the document lacks
        // the key and when the key holds something other than a dictionary, because Couchbase
        // Lite's getDictionary returns null for non-dictionary values.
        var obj: ActivityEntity? = null
        // The contains check runs first, so a missing key yields null without building an empty
        // ActivityEntity.
        if (document.contains(key)) {
            val dictionary = document.getDictionary(key)
                ?: return null
            // Every property is read from the nested dictionary with ACTIVITY-prefixed keys.
            // Weight and distance fields use the getWeight and getDistance helpers. Tree planting,
            // custom activity, voucher and lottery are each rebuilt by their own read method from
            // a dictionary nested one level deeper.
            obj = with(dictionary) { ActivityEntity(
                id = dictionary.readOptionalFromDictionary(ACTIVITY_ID) { getLong(it) },
                userId = dictionary.readOptionalFromDictionary(ACTIVITY_USER_ID) { getLong(it) },
                organisationId = dictionary.readOptionalFromDictionary(ACTIVITY_ORGANISATION_ID) {
                    getLong(
                        it
                    )
                },
                challengeId = dictionary.readOptionalFromDictionary(ACTIVITY_CHALLENGE_ID) {
                    getLong(
                        it
                    )
                },
                treePlantingId = dictionary.readOptionalFromDictionary(ACTIVITY_TREE_PLANTING_ID) {
                    getLong(
                        it
                    )
                },
                treeTypeId = dictionary.readOptionalFromDictionary(ACTIVITY_TREET_YPE_ID) {
                    // Reads treeTypeId from the key spelled TREET_YPE, the same constant
                    // writeActivity uses.
                    getLong(
                        it
                    )
                },
                costType = dictionary.readOptionalFromDictionary(ACTIVITY_COST_TYPE) { getLong(it) },
                costPerUnit = dictionary.readOptionalFromDictionary(ACTIVITY_COST_PER_UNIT) {
                    getLong(
                        it
                    )
                },
                trees = dictionary.readOptionalFromDictionary(ACTIVITY_TREES) { getLong(it) },
                units = dictionary.readOptionalFromDictionary(ACTIVITY_UNITS) { getDouble(it) },
                createdAt = dictionary.readOptionalFromDictionary(ACTIVITY_CREATED_AT) {
                    getString(
                        it
                    )
                },
                updatedAt = dictionary.readOptionalFromDictionary(ACTIVITY_UPDATED_AT) {
                    getString(
                        it
                    )
                },
                co2Saved = dictionary.getWeight(
                    ACTIVITY_CO2_SAVED
                ),
                treePlanting = readTreePlanting(dictionary, ACTIVITY_TREE_PLANTING),
                activityId = dictionary.readOptionalFromDictionary(ACTIVITY_ACTIVITY_ID) {
                    getLong(
                        it
                    )
                },
                sourceId = dictionary.readOptionalFromDictionary(ACTIVITY_SOURCE_ID) { getInt(it) },
                category = dictionary.readOptionalFromDictionary(ACTIVITY_CATEGORY) { getInt(it) },
                startTime = dictionary.readOptionalFromDictionary(ACTIVITY_START_TIME) {
                    getString(
                        it
                    )
                },
                endTime = dictionary.readOptionalFromDictionary(ACTIVITY_END_TIME) {
                    getString(
                        it
                    )
                },
                quantity = dictionary.readOptionalFromDictionary(ACTIVITY_QUANTITY) { getInt(it) },
                duration = dictionary.readOptionalFromDictionary(ACTIVITY_DURATION) { getLong(it) },
                co2Avoided = dictionary.getWeight(
                    ACTIVITY_CO2_AVOIDED
                ),
                co2Emissions = dictionary.getWeight(
                    ACTIVITY_CO2_EMISSIONS
                ),
                recoins = dictionary.readOptionalFromDictionary(ACTIVITY_RECOINS) { getDouble(it) },
                customActivity = readCustomActivity(
                    dictionary,
                    ACTIVITY_CUSTOM_ACTIVITY
                ),
                amount = dictionary.readOptionalFromDictionary(ACTIVITY_AMOUNT) { getInt(it) },
                code = dictionary.readOptionalFromDictionary(ACTIVITY_CODE) { getString(it) },
                voucherId = dictionary.readOptionalFromDictionary(ACTIVITY_VOUCHER_ID) {
                    getLong(
                        it
                    )
                },
                lotteryId = dictionary.readOptionalFromDictionary(ACTIVITY_LOTTERY_ID) {
                    getLong(
                        it
                    )
                },
                used = dictionary.readOptionalFromDictionary(ACTIVITY_USED) { getLong(it) },
                sentAt = dictionary.readOptionalFromDictionary(ACTIVITY_SENT_AT) { getString(it) },
                purchasedAt = dictionary.readOptionalFromDictionary(ACTIVITY_PURCHASED_AT) {
                    getString(
                        it
                    )
                },
                deletedAt = dictionary.readOptionalFromDictionary(ACTIVITY_DELETED_AT) {
                    getString(
                        it
                    )
                },
                expiresAt = dictionary.readOptionalFromDictionary(ACTIVITY_EXPIRES_AT) {
                    getString(
                        it
                    )
                },
                qrCode = dictionary.readOptionalFromDictionary(ACTIVITY_QR_CODE) { getString(it) },
                voucher = readVoucher(dictionary, ACTIVITY_VOUCHER),
                lottery = readLottery(dictionary, ACTIVITY_LOTTERY),
                co2Emission = dictionary.getWeight(
                    ACTIVITY_CO2_EMISSION
                ),
                distance = dictionary.getDistance(
                    ACTIVITY_DISTANCE
                )
            ) }
        }
        // Holds the built entity only when the key existed and held a dictionary.
        return obj
    }

    /**
     * Serialises an ActivityEntity into a new MutableDictionary and stores it under key in the
     * document. Each non-null property is written with the same ACTIVITY key and typed setter that
     * readActivity reads back.
     */
    private fun writeActivity(docBuilder: MutableDocument, key: String, entity: ActivityEntity) {
        // A new dictionary on every call means the stored activity holds exactly the current
        // non-null properties. Any nested key from a previous save is dropped when setDictionary
        // replaces the old value.
        val dictionary = MutableDictionary()
        entity.id?.let { i -> dictionary.setLong(ACTIVITY_ID, i.toLong()) }
        entity.userId?.let { i -> dictionary.setLong(ACTIVITY_USER_ID, i.toLong()) }
        entity.organisationId?.let { i -> dictionary.setLong(ACTIVITY_ORGANISATION_ID, i.toLong()) }
        entity.challengeId?.let { i -> dictionary.setLong(ACTIVITY_CHALLENGE_ID, i.toLong()) }
        entity.treePlantingId?.let { i -> dictionary.setLong(ACTIVITY_TREE_PLANTING_ID, i.toLong()) }
        entity.treeTypeId?.let { i -> dictionary.setLong(ACTIVITY_TREET_YPE_ID, i.toLong()) }
        entity.costType?.let { i -> dictionary.setLong(ACTIVITY_COST_TYPE, i.toLong()) }
        entity.costPerUnit?.let { i -> dictionary.setLong(ACTIVITY_COST_PER_UNIT, i.toLong()) }
        entity.trees?.let { i -> dictionary.setLong(ACTIVITY_TREES, i.toLong()) }
        entity.units?.let { i -> dictionary.setDouble(ACTIVITY_UNITS, i.toDouble()) }
        entity.createdAt?.let { i -> dictionary.setString(ACTIVITY_CREATED_AT, i) }
        entity.updatedAt?.let { i -> dictionary.setString(ACTIVITY_UPDATED_AT, i) }
        // Weight values use setWeight so that readActivity's getWeight call can decode them.
        entity.co2Saved?.let { i -> dictionary.setWeight(ACTIVITY_CO2_SAVED, i) }
        // Tree planting is nested one level further, under ACTIVITY_TREE_PLANTING, and carries its
        // own partner dictionary inside.
        entity.treePlanting?.let { i -> writeTreePlanting(dictionary, ACTIVITY_TREE_PLANTING, i) }
        entity.activityId?.let { i -> dictionary.setLong(ACTIVITY_ACTIVITY_ID, i.toLong()) }
        entity.sourceId?.let { i -> dictionary.setInt(ACTIVITY_SOURCE_ID, i.toInt()) }
        entity.category?.let { i -> dictionary.setInt(ACTIVITY_CATEGORY, i.toInt()) }
        entity.startTime?.let { i -> dictionary.setString(ACTIVITY_START_TIME, i) }
        entity.endTime?.let { i -> dictionary.setString(ACTIVITY_END_TIME, i) }
        entity.quantity?.let { i -> dictionary.setInt(ACTIVITY_QUANTITY, i.toInt()) }
        entity.duration?.let { i -> dictionary.setLong(ACTIVITY_DURATION, i.toLong()) }
        entity.co2Avoided?.let { i -> dictionary.setWeight(ACTIVITY_CO2_AVOIDED, i) }
        // ACTIVITY_CO2_EMISSIONS here and ACTIVITY_CO2_EMISSION further down are distinct keys for
        // two separate properties.
        entity.co2Emissions?.let { i -> dictionary.setWeight(ACTIVITY_CO2_EMISSIONS, i) }
        entity.recoins?.let { i -> dictionary.setDouble(ACTIVITY_RECOINS, i.toDouble()) }
        // The custom activity becomes a child dictionary of this activity dictionary, not a
        // top-level document key.
        entity.customActivity?.let { i ->
            writeCustomActivity(
                dictionary,
                ACTIVITY_CUSTOM_ACTIVITY,
                i
            )
        }
        entity.amount?.let { i -> dictionary.setInt(ACTIVITY_AMOUNT, i.toInt()) }
        entity.code?.let { i -> dictionary.setString(ACTIVITY_CODE, i) }
        entity.voucherId?.let { i -> dictionary.setLong(ACTIVITY_VOUCHER_ID, i.toLong()) }
        entity.lotteryId?.let { i -> dictionary.setLong(ACTIVITY_LOTTERY_ID, i.toLong()) }
        entity.used?.let { i -> dictionary.setLong(ACTIVITY_USED, i.toLong()) }
        entity.sentAt?.let { i -> dictionary.setString(ACTIVITY_SENT_AT, i) }
        entity.purchasedAt?.let { i -> dictionary.setString(ACTIVITY_PURCHASED_AT, i) }
        entity.deletedAt?.let { i -> dictionary.setString(ACTIVITY_DELETED_AT, i) }
        entity.expiresAt?.let { i -> dictionary.setString(ACTIVITY_EXPIRES_AT, i) }
        entity.qrCode?.let { i -> dictionary.setString(ACTIVITY_QR_CODE, i) }
        // Voucher and lottery are each written as their own nested dictionary and read back by
        // readVoucher and readLottery.
        entity.voucher?.let { i -> writeVoucher(dictionary, ACTIVITY_VOUCHER, i) }
        entity.lottery?.let { i -> writeLottery(dictionary, ACTIVITY_LOTTERY, i) }
        entity.co2Emission?.let { i -> dictionary.setWeight(ACTIVITY_CO2_EMISSION, i) }
        // Distance uses setDistance, paired with getDistance in readActivity.
        entity.distance?.let { i -> dictionary.setDistance(ACTIVITY_DISTANCE, i) }
        // Attaching the dictionary last means the stored value already has every field and child
        // dictionary set above.
        docBuilder.setDictionary(key, dictionary)
    }

    //CUSTOM ACTIVITY
    private fun readCustomActivity(container: Dictionary, key: String): CustomActivity? {
        // Same pattern as readActivity, one level deeper. It returns null when the container lacks
        // the key or the value is not a dictionary, and otherwise builds a CustomActivity from
        // CUSTOM_ACTIVITY keys.
        var obj: CustomActivity? = null
        if (container.contains(key)) {
            val dictionary = container.getDictionary(key)
                ?: return null
            // Boolean flags default, restricted and featured use getBoolean, while archived is
            // read as an Int. The getter for each field must match the setter in
            // writeCustomActivity.
            obj = with(dictionary) { CustomActivity(
                id = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_ID) { getLong(it) },
                name = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_NAME) { getString(it) },
                categoryId = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_CATEGORY_ID) {
                    getLong(
                        it
                    )
                },
                default = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_DEFAULT) {
                    getBoolean(
                        it
                    )
                },
                archived = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_ARCHIVED) {
                    getInt(
                        it
                    )
                },
                restricted = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_RESTRICTED) {
                    getBoolean(
                        it
                    )
                },
                featured = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_FEATURED) {
                    getBoolean(
                        it
                    )
                },
                duration = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_DURATION) {
                    getLong(
                        it
                    )
                },
                maxQuantity = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_MAX_QUANTITY) {
                    getLong(
                        it
                    )
                },
                timeframe = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_TIMEFRAME) {
                    getLong(
                        it
                    )
                },
                recoins = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_RECOINS) {
                    getLong(
                        it
                    )
                },
                editorialId = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_EDITORIAL_ID) {
                    getLong(
                        it
                    )
                },
                createdAt = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_CREATED_AT) {
                    getString(
                        it
                    )
                },
                updatedAt = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_UPDATED_AT) {
                    getString(
                        it
                    )
                },
                order = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_ORDER) { getInt(it) },
                co2Avoided = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_AVOIDED) {
                    // Unlike the activity and voucher CO2 fields, the custom activity's CO2 values
                    // are plain longs read with getLong, not through the weight helpers. The keys
                    // _AVOIDED and _EMISSIONS carry no prefix.
                    getLong(
                        it
                    )
                },
                co2Emissions = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_EMISSIONS) {
                    getLong(
                        it
                    )
                },
                usesQrCode = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_USES_QRCODE) {
                    // usesQrCode is stored and read as a Long, matching setLong in
                    // writeCustomActivity.
                    getLong(
                        it
                    )
                },
                category = dictionary.getCustomCategory(CUSTOM_ACTIVITY_CATEGORY)
            ) }
        }
        // Null unless the container held a dictionary under key.
        return obj
    }

    /**
     * Writes a CustomActivity as a new child dictionary of container under key, skipping null
     * properties. The category is stored through setCustomCategory.
     */
    private fun writeCustomActivity(container: MutableDictionary, key: String, entity: CustomActivity) {
        val dictionary = MutableDictionary()
        entity.id?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_ID, i.toLong()) }
        entity.name?.let { i -> dictionary.setString(CUSTOM_ACTIVITY_NAME, i) }
        entity.categoryId?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_CATEGORY_ID, i.toLong()) }
        entity.default?.let { i -> dictionary.setBoolean(CUSTOM_ACTIVITY_DEFAULT, i) }
        entity.archived?.let { i -> dictionary.setInt(CUSTOM_ACTIVITY_ARCHIVED, i.toInt()) }
        entity.restricted?.let { i -> dictionary.setBoolean(CUSTOM_ACTIVITY_RESTRICTED, i) }
        entity.featured?.let { i -> dictionary.setBoolean(CUSTOM_ACTIVITY_FEATURED, i) }
        entity.duration?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_DURATION, i.toLong()) }
        entity.maxQuantity?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_MAX_QUANTITY, i.toLong()) }
        entity.timeframe?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_TIMEFRAME, i.toLong()) }
        entity.recoins?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_RECOINS, i.toLong()) }
        entity.editorialId?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_EDITORIAL_ID, i.toLong()) }
        entity.createdAt?.let { i -> dictionary.setString(CUSTOM_ACTIVITY_CREATED_AT, i) }
        entity.updatedAt?.let { i -> dictionary.setString(CUSTOM_ACTIVITY_UPDATED_AT, i) }
        entity.order?.let { i -> dictionary.setInt(CUSTOM_ACTIVITY_ORDER, i.toInt()) }
        // Stores the CO2 values with setLong under the unprefixed _AVOIDED and _EMISSIONS keys,
        // the same keys readCustomActivity reads with getLong.
        entity.co2Avoided?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_AVOIDED, i.toLong()) }
        entity.co2Emissions?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_EMISSIONS, i.toLong()) }
        entity.usesQrCode?.let { i -> dictionary.setLong(CUSTOM_ACTIVITY_USES_QRCODE, i.toLong()) }
        // The category is written by setCustomCategory under CUSTOM_ACTIVITY_CATEGORY and read
        // back by getCustomCategory in readCustomActivity.
        entity.category?.let { i -> dictionary.setCustomCategory(CUSTOM_ACTIVITY_CATEGORY, i) }
        // Replaces any earlier custom activity under key with the dictionary built above.
        container.setDictionary(key, dictionary)
    }

    /**
     * Reads a category with CATEGORY_DATA keys. Unlike the other readers, it does not treat
     * missing fields as optional.
     */
    private fun readCustomActivityCategory(container: Dictionary, key: String): CustomActivityCategory? {
        var obj: CustomActivityCategory? = null
        if (container.contains(key)) {
            val dictionary = container.getDictionary(key)
                ?: return null
            // Couchbase Lite's getLong returns 0 when the key is missing or not a number, so a
            // dictionary without CATEGORY_DATA_ID yields id 0. getString returns null for a
            // missing slug, and the !! then throws NullPointerException. For example, a dictionary
            // holding only CATEGORY_DATA_SLUG = "x" gives id 0 and slug "x", while one holding
            // only an id throws.
            obj = with(dictionary) { CustomActivityCategory(
                id = dictionary.getLong(CATEGORY_DATA_ID),
                slug = dictionary.getString(CATEGORY_DATA_SLUG)!!
            ) }
        }
        return obj
    }

    /**
     * Writes both category fields unconditionally, since neither id nor slug is nullable here,
     * then attaches the dictionary under key.
     */
    private fun writeCustomActivityCategory(container: MutableDictionary, key: String, entity: CustomActivityCategory) {
        val dictionary = MutableDictionary()
        dictionary.setLong(CATEGORY_DATA_ID, entity.id)
        dictionary.setString(CATEGORY_DATA_SLUG, entity.slug)
        container.setDictionary(key, dictionary)
    }

    //LOTTERY
    private fun readLottery(container: Dictionary, key: String): Lottery? {
        // Rebuilds a Lottery from the dictionary under key with LOTTERY keys. It returns null when
        // the key is absent or not a dictionary. Every field except id and recoins is a string.
        var obj: Lottery? = null
        if (container.contains(key)) {
            val dictionary = container.getDictionary(key)
                ?: return null
            obj = with(dictionary) { Lottery(
                id = dictionary.readOptionalFromDictionary(LOTTERY_ID) { getLong(it) },
                title = dictionary.readOptionalFromDictionary(LOTTERY_TITLE) { getString(it) },
                recoins = dictionary.readOptionalFromDictionary(LOTTERY_RECOINS) { getDouble(it) },
                image = dictionary.readOptionalFromDictionary(LOTTERY_IMAGE) { getString(it) },
                description = dictionary.readOptionalFromDictionary(LOTTERY_DESCRIPTION) { getString(it) },
                howTo = dictionary.readOptionalFromDictionary(LOTTERY_HOWTO) { getString(it) },
                terms = dictionary.readOptionalFromDictionary(LOTTERY_TERMS) { getString(it) },
                websiteName = dictionary.readOptionalFromDictionary(LOTTERY_WEBSITE_NAME) { getString(it) },
                websiteUrl = dictionary.readOptionalFromDictionary(LOTTERY_WEBSITE_URL) { getString(it) },
                endDate = dictionary.readOptionalFromDictionary(LOTTERY_END_DATE) { getString(it) },
                activatedAt = dictionary.readOptionalFromDictionary(LOTTERY_ACTIVATED_AT) { getString(it) },
                createdAt = dictionary.readOptionalFromDictionary(LOTTERY_CREATED_AT) { getString(it) },
                updatedAt = dictionary.readOptionalFromDictionary(LOTTERY_UPDATED_AT) { getString(it) }
            ) }
        }
        // Null unless a lottery dictionary was present.
        return obj
    }

    /**
     * Serialises a Lottery into a new child dictionary, writing only non-null fields, and stores
     * it in container under key.
     */
    private fun writeLottery(container: MutableDictionary, key: String, entity: Lottery) {
        val dictionary = MutableDictionary()
        entity.id?.let { i -> dictionary.setLong(LOTTERY_ID, i.toLong()) }
        entity.title?.let { i -> dictionary.setString(LOTTERY_TITLE, i) }
        // recoins is stored as a double, matching getDouble in readLottery.
        entity.recoins?.let { i -> dictionary.setDouble(LOTTERY_RECOINS, i.toDouble()) }
        entity.image?.let { i -> dictionary.setString(LOTTERY_IMAGE, i) }
        entity.description?.let { i -> dictionary.setString(LOTTERY_DESCRIPTION, i) }
        entity.howTo?.let { i -> dictionary.setString(LOTTERY_HOWTO, i) }
        entity.terms?.let { i -> dictionary.setString(LOTTERY_TERMS, i) }
        entity.websiteName?.let { i -> dictionary.setString(LOTTERY_WEBSITE_NAME, i) }
        entity.websiteUrl?.let { i -> dictionary.setString(LOTTERY_WEBSITE_URL, i) }
        entity.endDate?.let { i -> dictionary.setString(LOTTERY_END_DATE, i) }
        entity.activatedAt?.let { i -> dictionary.setString(LOTTERY_ACTIVATED_AT, i) }
        entity.createdAt?.let { i -> dictionary.setString(LOTTERY_CREATED_AT, i) }
        entity.updatedAt?.let { i -> dictionary.setString(LOTTERY_UPDATED_AT, i) }
        // Replacing the whole dictionary means lottery fields that became null are no longer
        // stored.
        container.setDictionary(key, dictionary)
    }

    //TREE PLANTING
    private fun readTreePlanting(container: Dictionary, key: String): TreePlanting? {
        // Rebuilds a TreePlanting from the dictionary under key, including its nested partner
        // through readTreePlantingPartner. It returns null when the key is absent or holds a
        // non-dictionary value.
        var obj: TreePlanting? = null
        if (container.contains(key)) {
            val dictionary = container.getDictionary(key)
                ?: return null
            // The TREE_PLANTING keys are separate from the ACTIVITY tree keys above. Both sets can
            // exist in one document without sharing values, for example ACTIVITY_TREE_PLANTING_ID
            // in the activity dictionary and TREE_PLANTING_ID in its child.
            obj = with(dictionary) { TreePlanting(
                id = dictionary.readOptionalFromDictionary(TREE_PLANTING_ID) { getLong(it) },
                organisationId = dictionary.readOptionalFromDictionary(TREE_PLANTING_ORGANISATION_ID) {
                    getLong(
                        it
                    )
                },
                treeTypeId = dictionary.readOptionalFromDictionary(TREE_PLANTING_TREE_TYPE_ID) {
                    getLong(
                        it
                    )
                },
                treePlantingPartnerId = dictionary.readOptionalFromDictionary(
                    TREE_PLANTING_TREE_PLANTING_PARTNER_ID
                ) { getLong(it) },
                costType = dictionary.readOptionalFromDictionary(TREE_PLANTING_COST_TYPE) {
                    // Here costType, costPerUnit and maxAmount are Ints, while the activity's
                    // costType and costPerUnit are stored as Longs. Each reader must keep the
                    // getter that matches its own writer.
                    getInt(
                        it
                    )
                },
                costPerUnit = dictionary.readOptionalFromDictionary(TREE_PLANTING_COST_PER_UNIT) {
                    getInt(
                        it
                    )
                },
                maxAmount = dictionary.readOptionalFromDictionary(TREE_PLANTING_MAX_AMOUNT) {
                    getInt(
                        it
                    )
                },
                goalReachedAt = dictionary.readOptionalFromDictionary(TREE_PLANTING_GOAL_REACHED_AT) {
                    getString(
                        it
                    )
                },
                createdAt = dictionary.readOptionalFromDictionary(TREE_PLANTING_CREATED_AT) {
                    getString(
                        it
                    )
                },
                updatedAt = dictionary.readOptionalFromDictionary(TREE_PLANTING_UPDATED_AT) {
                    getString(
                        it
                    )
                },
                treePlantingPartner = readTreePlantingPartner(
                    dictionary,
                    TREE_PLANTING_TREE_PLANTING_PARTNER
                )
            ) }
        }
        // Null unless a tree planting dictionary was present under key.
        return obj
    }

    /**
     * Writes a TreePlanting as a new child dictionary of container, skipping null fields. A
     * non-null partner is nested one level further.
     */
    private fun writeTreePlanting(container: MutableDictionary, key: String, entity: TreePlanting) {
        val dictionary = MutableDictionary()
        entity.id?.let { i -> dictionary.setLong(TREE_PLANTING_ID, i.toLong()) }
        entity.organisationId?.let { i -> dictionary.setLong(TREE_PLANTING_ORGANISATION_ID, i.toLong()) }
        entity.treeTypeId?.let { i -> dictionary.setLong(TREE_PLANTING_TREE_TYPE_ID, i.toLong()) }
        // Stores the partner id as a Long. This scalar is separate from the nested partner
        // dictionary written below, which has its own TREE_PLANTING_PARTNER_ID.
        entity.treePlantingPartnerId?.let { i ->
            dictionary.setLong(
                TREE_PLANTING_TREE_PLANTING_PARTNER_ID,
                i.toLong()
            )
        }
        entity.costType?.let { i -> dictionary.setInt(TREE_PLANTING_COST_TYPE, i.toInt()) }
        entity.costPerUnit?.let { i -> dictionary.setInt(TREE_PLANTING_COST_PER_UNIT, i.toInt()) }
        entity.maxAmount?.let { i -> dictionary.setInt(TREE_PLANTING_MAX_AMOUNT, i.toInt()) }
        entity.goalReachedAt?.let { i -> dictionary.setString(TREE_PLANTING_GOAL_REACHED_AT, i) }
        entity.createdAt?.let { i -> dictionary.setString(TREE_PLANTING_CREATED_AT, i) }
        entity.updatedAt?.let { i -> dictionary.setString(TREE_PLANTING_UPDATED_AT, i) }
        // The partner goes into a child dictionary of this tree planting dictionary, three levels
        // below the document.
        entity.treePlantingPartner?.let { i ->
            writeTreePlantingPartner(
                dictionary,
                TREE_PLANTING_TREE_PLANTING_PARTNER,
                i
            )
        }
        // Attached after the partner so the stored tree planting already contains it.
        container.setDictionary(key, dictionary)
    }

    // TREE PLANTING PARTNER
    private fun readTreePlantingPartner(container: Dictionary, key: String): TreePlantingPartner? {
        // Rebuilds a TreePlantingPartner from the dictionary under key, or returns null when the
        // key is absent or not a dictionary.
        var obj: TreePlantingPartner? = null
        if (container.contains(key)) {
            val dictionary = container.getDictionary(key)
                ?: return null
            obj = with(dictionary) { TreePlantingPartner(
                id = dictionary.readOptionalFromDictionary(TREE_PLANTING_PARTNER_ID) {
                    getLong(
                        it
                    )
                },
                name = dictionary.readOptionalFromDictionary(TREE_PLANTING_PARTNER_NAME) {
                    getString(
                        it
                    )
                },
                description = dictionary.readOptionalFromDictionary(TREE_PLANTING_PARTNER_DESCRIPTION) {
                    getString(
                        it
                    )
                },
                website = dictionary.readOptionalFromDictionary(TREE_PLANTING_PARTNER_WEBSITE) {
                    getString(
                        it
                    )
                },
                isDefault = dictionary.readOptionalFromDictionary(TREE_PLANTING_PARTNER_IS_DEFAULT) {
                    // isDefault is stored and read as an Int, not a Boolean, matching setInt in
                    // writeTreePlantingPartner.
                    getInt(
                        it
                    )
                },
                organisationId = dictionary.readOptionalFromDictionary(TREE_PLANTING_PARTNER_ORGANISATION_ID) {
                    getLong(
                        it
                    )
                },
                createdAt = dictionary.readOptionalFromDictionary(TREE_PLANTING_PARTNER_CREATED_AT) {
                    getString(
                        it
                    )
                },
                updatedAt = dictionary.readOptionalFromDictionary(TREE_PLANTING_PARTNER_UPDATED_AT) {
                    getString(
                        it
                    )
                }
            ) }
        }
        // Null unless a partner dictionary was present.
        return obj
    }

    /**
     * Writes a TreePlantingPartner as a new child dictionary under key, skipping null fields.
     */
    private fun writeTreePlantingPartner(
        container: MutableDictionary,
        key: String,
        entity: TreePlantingPartner
    ) {
        val dictionary = MutableDictionary()
        entity.id?.let { i -> dictionary.setLong(TREE_PLANTING_PARTNER_ID, i.toLong()) }
        entity.name?.let { i -> dictionary.setString(TREE_PLANTING_PARTNER_NAME, i) }
        entity.description?.let { i -> dictionary.setString(TREE_PLANTING_PARTNER_DESCRIPTION, i) }
        entity.website?.let { i -> dictionary.setString(TREE_PLANTING_PARTNER_WEBSITE, i) }
        // Written with setInt to match getInt in readTreePlantingPartner.
        entity.isDefault?.let { i -> dictionary.setInt(TREE_PLANTING_PARTNER_IS_DEFAULT, i.toInt()) }
        entity.organisationId?.let { i -> dictionary.setLong(TREE_PLANTING_PARTNER_ORGANISATION_ID, i.toLong()) }
        entity.createdAt?.let { i -> dictionary.setString(TREE_PLANTING_PARTNER_CREATED_AT, i) }
        entity.updatedAt?.let { i -> dictionary.setString(TREE_PLANTING_PARTNER_UPDATED_AT, i) }
        // Replaces any earlier partner dictionary under key.
        container.setDictionary(key, dictionary)
    }

    // VOUCHER
    private fun readVoucher(container: Dictionary, key: String): Voucher? {
        // Rebuilds a Voucher from the dictionary under key with VOUCHER keys. The two CO2 fields
        // go through getWeight. It returns null when the key is absent or not a dictionary.
        var obj: Voucher? = null
        if (container.contains(key)) {
            val dictionary = container.getDictionary(key)
                ?: return null
            // recoins is a double while timeframe is a Long. Each getter here mirrors the setter
            // used for the same key in writeVoucher.
            obj = with(dictionary) { Voucher(
                id = dictionary.readOptionalFromDictionary(VOUCHER_ID) { getLong(it) },
                title = dictionary.readOptionalFromDictionary(VOUCHER_TITLE) { getString(it) },
                recoins = dictionary.readOptionalFromDictionary(VOUCHER_RECOINS) { getDouble(it) },
                timeframe = dictionary.readOptionalFromDictionary(VOUCHER_TIMEFRAME) { getLong(it) },
                limitPerUser = dictionary.readOptionalFromDictionary(VOUCHER_LIMIT_PER_USER) {
                    // limitPerUser, default and displayFormat are Ints, so they use getInt,
                    // matching setInt on the write side.
                    getInt(
                        it
                    )
                },
                default = dictionary.readOptionalFromDictionary(VOUCHER_DEFAULT) { getInt(it) },
                description = dictionary.readOptionalFromDictionary(VOUCHER_DESCRIPTION) {
                    getString(
                        it
                    )
                },
                howTo = dictionary.readOptionalFromDictionary(VOUCHER_HOWTO) { getString(it) },
                terms = dictionary.readOptionalFromDictionary(VOUCHER_TERMS) { getString(it) },
                websiteName = dictionary.readOptionalFromDictionary(VOUCHER_WEBSITE_NAME) {
                    getString(
                        it
                    )
                },
                websiteUrl = dictionary.readOptionalFromDictionary(VOUCHER_WEBSITE_URL) {
                    getString(
                        it
                    )
                },
                image = dictionary.readOptionalFromDictionary(VOUCHER_IMAGE) { getString(it) },
                deletedAt = dictionary.readOptionalFromDictionary(VOUCHER_DELETED_AT) {
                    getString(
                        it
                    )
                },
                createdAt = dictionary.readOptionalFromDictionary(VOUCHER_CREATED_AT) {
                    getString(
                        it
                    )
                },
                updatedAt = dictionary.readOptionalFromDictionary(VOUCHER_UPDATED_AT) {
                    getString(
                        it
                    )
                },
                co2Avoided = dictionary.getWeight(VOUCHER_AVOIDED),
                co2Emissions = dictionary.getWeight(VOUCHER_EMISSIONS),
                displayFormat = dictionary.readOptionalFromDictionary(VOUCHER_DISPLAY_FORMAT) {
                    // displayFormat is read as an Int, the same type writeVoucher stores.
                    getInt(
                        it
                    )
                },
                expiresAt = dictionary.readOptionalFromDictionary(VOUCHER_EXPIRES_AT) {
                    getString(
                        it
                    )
                }
            ) }
        }
        // Null unless a voucher dictionary was present.
        return obj
    }

    /**
     * Serialises a Voucher into a new child dictionary of container under key, writing only
     * non-null fields.
     */
    private fun writeVoucher(container: MutableDictionary, key: String, entity: Voucher) {
        val dictionary = MutableDictionary()
        entity.id?.let { i -> dictionary.setLong(VOUCHER_ID, i.toLong()) }
        entity.title?.let { i -> dictionary.setString(VOUCHER_TITLE, i) }
        entity.recoins?.let { i -> dictionary.setDouble(VOUCHER_RECOINS, i.toDouble()) }
        entity.timeframe?.let { i -> dictionary.setLong(VOUCHER_TIMEFRAME, i.toLong()) }
        entity.limitPerUser?.let { i -> dictionary.setInt(VOUCHER_LIMIT_PER_USER, i.toInt()) }
        // default is stored as an Int rather than a Boolean, matching getInt in readVoucher.
        entity.default?.let { i -> dictionary.setInt(VOUCHER_DEFAULT, i.toInt()) }
        entity.description?.let { i -> dictionary.setString(VOUCHER_DESCRIPTION, i) }
        entity.howTo?.let { i -> dictionary.setString(VOUCHER_HOWTO, i) }
        entity.terms?.let { i -> dictionary.setString(VOUCHER_TERMS, i) }
        entity.websiteName?.let { i -> dictionary.setString(VOUCHER_WEBSITE_NAME, i) }
        entity.websiteUrl?.let { i -> dictionary.setString(VOUCHER_WEBSITE_URL, i) }
        entity.image?.let { i -> dictionary.setString(VOUCHER_IMAGE, i) }
        entity.deletedAt?.let { i -> dictionary.setString(VOUCHER_DELETED_AT, i) }
        entity.createdAt?.let { i -> dictionary.setString(VOUCHER_CREATED_AT, i) }
        entity.updatedAt?.let { i -> dictionary.setString(VOUCHER_UPDATED_AT, i) }
        // The CO2 values use setWeight under _AVOIDED and VOUCHER_EMISSIONS. The unprefixed
        // _AVOIDED shares its string with the custom activity key, but the two live in different
        // child dictionaries.
        entity.co2Avoided?.let { i -> dictionary.setWeight(VOUCHER_AVOIDED, i) }
        entity.co2Emissions?.let { i -> dictionary.setWeight(VOUCHER_EMISSIONS, i) }
        entity.displayFormat?.let { i -> dictionary.setInt(VOUCHER_DISPLAY_FORMAT, i.toInt()) }
        entity.expiresAt?.let { i -> dictionary.setString(VOUCHER_EXPIRES_AT, i) }
        // Replaces any earlier voucher stored under key with the dictionary built above.
        container.setDictionary(key, dictionary)
    }
}
