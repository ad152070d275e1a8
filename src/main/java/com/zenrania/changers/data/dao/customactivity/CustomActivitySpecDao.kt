/*
 * Converts CustomActivitySpec entities to and from Couchbase Lite documents for a
 * CouchbaseRepository. setEntity writes each entity field under a fixed key, and toEntity reads
 * those keys back through mapDocument. The category's id and slug are kept in a nested dictionary.
 * Some null fields are written as defaults (0, Weight(0.0), false), while others are left out, so
 * a spec does not always read back with the same nulls it was saved with.
 */
package com.zenrania.changers.data.dao.customactivity

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.activity.CustomActivityTimeframe
import com.zenrania.changers.domain.model.shared.Weight
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument

/**
 * The base repository is given the overrides setEntity and toEntity, which must use the same key
 * for each field so that a saved spec can be read back.
 */
class CustomActivitySpecDao(database: Database) : CouchbaseRepository<CustomActivitySpec>(database) {

    /**
     * These strings are the stored field names. Renaming one means documents already saved under
     * the old name are no longer found under that key.
     */
    private companion object {
        private const val ID_KEY = "ID"
        private const val NAME_KEY = "NAME"
        private const val CATEGORY_KEY = "CUSTOM_ACTIVITY_CATEGORY"
        private const val CATEGORY_DATA_KEY = "CUSTOM_ACTIVITY_CATEGORY_DATA"
        private const val CATEGORY_DATA_ID_KEY = "CUSTOM_ACTIVITY_CATEGORY_DATA_ID"
        private const val CATEGORY_DATA_SLUG_KEY = "CUSTOM_ACTIVITY_CATEGORY_DATA_SLUG"
        private const val DEFAULT_KEY = "DEFAULT"
        private const val ENABLED_KEY = "ENABLED"
        private const val FEATURED_KEY = "FEATURED"
        private const val DURATION_MINUTES_KEY = "DURATION_MINUTES"
        private const val MAX_QUANTITY_KEY = "MAX_QUANTITY"
        private const val TIMEFRAME_KEY = "TIMEFRAME"
        private const val RECOINS_KEY = "RECOINS"
        private const val EDITORIAL_KEY = "EDITORIAL"
        private const val CO2_AVOIDED_KEY = "CO2_AVOIDED"
        private const val CO2_EMISSIONS_KEY = "CO2_EMISSIONS"
        private const val USES_QR_CODE_KEY = "USES_QR_CODE"
        private const val QR_CODE_KEY = "QR_CODE"
        private const val ORDER_KEY = "ORDER"
        private const val COMPLETED_KEY = "COMPLETED"
        private const val EDITABLE_KEY = "EDITABLE"
        private const val RESTRICTED_KEY = "RESTRICTED"
        private const val TAGS_KEY = "TAGS"
        private const val ALLOW_DURATION_KEY = "ALLOW_DURATION"
    }

    override val entityType: String = "CustomActivitySpec"

    // Only the category id and slug are stored; all other category fields keep their defaults.
    private fun readCategory(document: Document, key: String): CustomActivityCategory? =
        if (document.contains(key)) {
            // If the key exists but its value is not a dictionary, getDictionary yields null and
            // so does the whole read. If the nested dictionary has no slug, the !! throws a
            // NullPointerException.
            document.getDictionary(CATEGORY_DATA_KEY)?.run {
                CustomActivityCategory(
                    id = getLong(CATEGORY_DATA_ID_KEY),
                    slug = getString(CATEGORY_DATA_SLUG_KEY)!!,
                )
            }
        } else null

    /**
     * When the key is absent this returns an empty list, so a spec saved with null tags reads back
     * with an empty list rather than null.
     */
    private fun readTags(document: Document, key: String): List<String> =
        if (document.contains(key)) document.getStringArray(key) else emptyList()

    /**
     * apply hands back the same MutableDocument after writing. Optional fields that are null are
     * not written at all, so their key is either absent or keeps whatever value the passed
     * document already held.
     */
    override fun MutableDocument.setEntity(entity: CustomActivitySpec) = apply { val document = this
        document.setLong(ID_KEY, entity.id)
        document.setString(NAME_KEY, entity.name)
        entity.categoryId?.let { document.setLong(CATEGORY_KEY, it) }
        document.setBoolean(DEFAULT_KEY, entity.default)
        document.setBoolean(ENABLED_KEY, entity.enabled)
        document.setBoolean(FEATURED_KEY, entity.featured)
        document.setInt(DURATION_MINUTES_KEY, entity.duration)
        document.setInt(MAX_QUANTITY_KEY, entity.maxQuantity)
        // A null timeframe is stored as code 0, and on read that 0 goes through
        // CustomActivityTimeframe.fromCode.
        document.setInt(TIMEFRAME_KEY, entity.timeframe?.code ?: 0)
        document.setDouble(RECOINS_KEY, entity.recoins)
        document.setString(EDITORIAL_KEY, entity.editorial)
        document.setBoolean(COMPLETED_KEY, entity.completed)
        // Null CO2 weights are stored as Weight(0.0), so they come back as whatever
        // getWeightFromDocument makes of zero, not as null.
        document.setWeightOnDocument(CO2_AVOIDED_KEY, entity.co2Avoided ?: Weight(0.0))
        document.setWeightOnDocument(CO2_EMISSIONS_KEY, entity.co2Emissions ?: Weight(0.0))
        entity.order?.let { document.setInt(ORDER_KEY, it) }
        // A null usesQrCode is stored as false, so it reads back as false.
        document.setBoolean(USES_QR_CODE_KEY, entity.usesQrCode ?: false)
        entity.qrCode?.let { document.setString(QR_CODE_KEY, it) }
        entity.allowDuration?.let { document.setBoolean(ALLOW_DURATION_KEY, it) }
        entity.editable?.let { document.setBoolean(EDITABLE_KEY, it) }
        entity.restricted?.let { document.setBoolean(RESTRICTED_KEY, it) }
        entity.tags?.let { document.setStringArray(TAGS_KEY, it) }
        // Only the category's id and slug are nested here, which matches what readCategory
        // rebuilds.
        entity.customActivityCategory?.let {
            document.setDictionary(
                CATEGORY_DATA_KEY,
                MutableDictionary().apply {
                    setLong(CATEGORY_DATA_ID_KEY, it.id)
                    setString(CATEGORY_DATA_SLUG_KEY, it.slug)
                }
            )
        }
    }

    override fun Document.toEntity() = mapDocument(this)

    private fun mapDocument(document: Document): CustomActivitySpec = CustomActivitySpec(
        id = document.getLong(ID_KEY),
        name = document.getString(NAME_KEY) ?: document.getLong(ID_KEY).toString(),
        categoryId = document.getLong(CATEGORY_KEY),
        customActivityCategory = readCategory(document, CATEGORY_DATA_KEY),
        default = document.getBoolean(DEFAULT_KEY),
        enabled = document.getBoolean(ENABLED_KEY),
        featured = document.getBoolean(FEATURED_KEY),
        duration = document.getInt(DURATION_MINUTES_KEY),
        maxQuantity = document.getInt(MAX_QUANTITY_KEY),
        timeframe = CustomActivityTimeframe.fromCode(document.getInt(TIMEFRAME_KEY)),
        recoins = document.getDouble(RECOINS_KEY),
        editorial = document.getString(EDITORIAL_KEY),
        co2Avoided = document.getWeightFromDocument(CO2_AVOIDED_KEY),
        co2Emissions = document.getWeightFromDocument(CO2_EMISSIONS_KEY),
        order = document.readOptionalFromDocument(ORDER_KEY, document::getInt),
        usesQrCode = document.readOptionalFromDocument(USES_QR_CODE_KEY, document::getBoolean),
        qrCode = document.readOptionalFromDocument(QR_CODE_KEY, document::getString),
        completed = document.getBoolean(COMPLETED_KEY),
        editable = document.readOptionalFromDocument(EDITABLE_KEY, document::getBoolean),
        restricted = document.readOptionalFromDocument(RESTRICTED_KEY, document::getBoolean),
        tags = readTags(document, TAGS_KEY),
        allowDuration = document.readOptionalFromDocument(ALLOW_DURATION_KEY, document::getBoolean)
    )
}
