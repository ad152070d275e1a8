/*
 * Maps CustomActivityCategory entities to and from Couchbase Lite documents for the generic
 * CouchbaseRepository base. toEntity reads each field under a fixed uppercase key, and setEntity
 * writes it back under the same key, so the two methods and the companion's key constants must
 * stay in step. Optional fields go through readOptionalFromDocument on the way in and are written
 * only when non-null on the way out.
 */
package com.zenrania.changers.data.couchbase

import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument

class CustomActivityCategoryRepository(couchbase: Database) :
    CouchbaseRepository<CustomActivityCategory>(couchbase) {
    /**
     * Reports the table name as the entity type; the getter reads tableName on each access rather
     * than keeping its own copy.
     */
    override val entityType: String get() {
        return tableName
    }

    private val tableName = "CustomActivityCategory"

    /**
     * Rebuilds an entity from a stored document. Required fields are read directly, and Couchbase
     * Lite's getLong returns 0 and getBoolean returns false when a key is absent, so a document
     * lacking ID or ENABLED still yields an entity.
     */
    override fun Document.toEntity(): CustomActivityCategory {
        val id = getLong(ID_KEY)
        val name = getString(NAME_KEY)
        val maxDailyQuantity = readOptionalFromDocument(MAX_DAILY_QUANTITY_KEY, this::getInt)
        val duration = readOptionalFromDocument(DURATION_KEY, this::getLong)
        val maxQuantity = readOptionalFromDocument(MAX_QUANTITY_KEY, this::getInt)
        val createdAt = readOptionalFromDocument(CREATED_AT_KEY, this::getString)
        val updatedAt = readOptionalFromDocument(UPDATED_AT_KEY, this::getString)
        val default = readOptionalFromDocument(DEFAULT_KEY, this::getBoolean)
        // The slug is mandatory: a document with no SLUG value throws NullPointerException here
        // instead of producing an entity.
        val slug = getString(SLUG_KEY)!!
        val iconWeb = readOptionalFromDocument(ICON_WEB_KEY, this::getString)
        // A missing image becomes an empty string, which matches setEntity storing an empty string
        // when the entity has no image.
        val image = readOptionalFromDocument(IMAGE_KEY, this::getString) ?: ""
        val description = readOptionalFromDocument(DESCRIPTION_KEY, this::getString)
        val featuredGroupName = readOptionalFromDocument(FEATURED_GROUP_NAME_KEY, this::getString)
        val plainGroupName = readOptionalFromDocument(PLAIN_GROUP_NAME_KEY, this::getString)
        val featuredGroupDescription =
            readOptionalFromDocument(FEATURED_GROUP_DESCRIPTION_KEY, this::getString)
        val plainGroupDescription = readOptionalFromDocument(PLAIN_GROUP_DESCRIPTION_KEY, this::getString)
        val enabled = getBoolean(ENABLED_KEY)

        return CustomActivityCategory(
            id = id,
            name = name,
            maxDailyQuantity = maxDailyQuantity,
            duration = duration,
            maxQuantity = maxQuantity,
            createdAt = createdAt,
            updatedAt = updatedAt,
            default = default,
            slug = slug,
            iconWeb = iconWeb,
            image = image,
            description = description,
            featuredGroupName = featuredGroupName,
            plainGroupName = plainGroupName,
            featuredGroupDescription = featuredGroupDescription,
            plainGroupDescription = plainGroupDescription,
            enabled = enabled
        )
    }

    /**
     * Copies an entity onto the document and returns that same document. A nullable field is
     * written only when non-null, so a null leaves whatever the document already holds under that
     * key; for example, an entity with a null description saved onto a document that has
     * DESCRIPTION keeps the old text.
     */
    override fun MutableDocument.setEntity(
        entity: CustomActivityCategory,
    ): MutableDocument {
        setLong(ID_KEY, entity.id)
        setString(NAME_KEY, entity.name)
        entity.enabled?.let { setBoolean(ENABLED_KEY, it) }
        // IMAGE is written even for a null image, as an empty string, so this key is present in
        // every document this method fills.
        setString(IMAGE_KEY, entity.image ?: "")
        entity.maxDailyQuantity?.let { setInt(MAX_DAILY_QUANTITY_KEY, it.toInt()) }
        entity.duration?.let { setLong(DURATION_KEY, it.toLong()) }
        entity.maxQuantity?.let { setInt(MAX_QUANTITY_KEY, it.toInt()) }
        entity.createdAt?.let { setString(CREATED_AT_KEY, it) }
        entity.updatedAt?.let { setString(UPDATED_AT_KEY, it) }
        entity.default?.let { setBoolean(DEFAULT_KEY, it) }
        setString(SLUG_KEY, entity.slug)
        entity.iconWeb?.let { setString(ICON_WEB_KEY, it) }
        entity.image?.let { setString(IMAGE_KEY, it) }
        entity.description?.let { setString(DESCRIPTION_KEY, it) }
        entity.featuredGroupName?.let { setString(FEATURED_GROUP_NAME_KEY, it) }
        entity.plainGroupName?.let { setString(PLAIN_GROUP_NAME_KEY, it) }
        entity.featuredGroupDescription?.let {
            setString(
                FEATURED_GROUP_DESCRIPTION_KEY,
                it
            )
        }
        entity.plainGroupDescription?.let { setString(PLAIN_GROUP_DESCRIPTION_KEY, it) }
        entity.enabled?.let { setBoolean(ENABLED_KEY, it) }

        return this
    }

    /**
     * Stored field names; renaming one means values already saved under the old name are no longer
     * read for that field.
     */
    companion object {
        private const val ID_KEY = "ID"
        private const val NAME_KEY = "NAME"
        private const val ENABLED_KEY = "ENABLED"
        private const val IMAGE_KEY = "IMAGE"
        private const val MAX_DAILY_QUANTITY_KEY = "MAX_DAILY_QUANTITY"
        private const val DURATION_KEY = "DURATION"
        private const val MAX_QUANTITY_KEY = "MAX_QUANTITY"
        private const val CREATED_AT_KEY = "CREATED_AT"
        private const val UPDATED_AT_KEY = "UPDATED_AT"
        private const val DEFAULT_KEY = "DEFAULT"
        private const val SLUG_KEY = "SLUG"
        private const val ICON_WEB_KEY = "ICON_WEB"
        private const val DESCRIPTION_KEY = "DESCRIPTION"
        private const val FEATURED_GROUP_NAME_KEY = "FEATURED_GROUP_NAME"
        private const val PLAIN_GROUP_NAME_KEY = "PLAIN_GROUP_NAME"
        private const val FEATURED_GROUP_DESCRIPTION_KEY = "FEATURED_GROUP_DESCRIPTION"
        private const val PLAIN_GROUP_DESCRIPTION_KEY = "PLAIN_GROUP_DESCRIPTION"
    }
}
