/*
 * Converts UserStatistics objects to and from Couchbase Lite documents for the generic
 * CouchbaseRepository base class. Reading goes through toEntity, which pulls each field by a fixed
 * column key. Writing goes through setEntity, which puts the non-null fields back under the same
 * keys. Both directions share the companion's keys, so they stay symmetric only while the two
 * methods use the same constants.
 */
package com.zenrania.changers.data.challenge

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.statistics.PrivacySettings
import com.zenrania.changers.domain.model.statistics.Summary
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.model.statistics.YearStatistics
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument

class UserStatisticsStore(
    database: Database
): CouchbaseRepository<UserStatistics>(database) {

    /**
     * These are the property names inside each stored document. Renaming one changes both the read
     * and the write side, and documents already stored under the old name would then no longer
     * have that field read.
     */
    private companion object {
        const val ID_COLUMN = "ID"
        const val ORGANISATION_ID_COLUMN = "ORGANISATION_ID"
        const val FIRSTNAME_COLUMN = "FIRSTNAME"
        const val LASTNAME_COLUMN = "LASTNAME"
        const val EMAIL_COLUMN = "EMAIL"
        const val VERIFIED_COLUMN = "VERIFIED"
        const val ENABLED_COLUMN = "ENABLED"
        const val IS_ADMIN_COLUMN = "IS_ADMIN"
        const val VISIBLE_COLUMN = "VISIBLE"
        const val IMAGE_COLUMN = "IMAGE"
        const val BACKGROUND_IMAGE_COLUMN = "BACKGROUND_IMAGE"
        const val CREATED_AT_COLUMN = "CREATED_AT"
        const val ABOUT_COLUMN = "ABOUT"
        const val SETTINGS_COLUMN = "SETTINGS"
        const val SUMMARY_COLUMN = "SUMMARY"
        const val YEARS_COLUMN = "YEARS"
    }

    /**
     * This is the fixed type name the store supplies through the base class's entityType member.
     */
    override val entityType: String = "UserStatisticsDatabase"

    /**
     * Builds the entity property by property with named arguments. Scalar fields go through
     * readOptionalFromDocument, with the matching Document getter passed as a function reference.
     * The three nested values use dedicated readers from the base class.
     */
    override fun Document.toEntity(): UserStatistics {
        return UserStatistics(
            id = readOptionalFromDocument(ID_COLUMN, this::getLong),
            organisationId = readOptionalFromDocument(ORGANISATION_ID_COLUMN, this::getLong),
            firstname = readOptionalFromDocument(FIRSTNAME_COLUMN, this::getString),
            lastname = readOptionalFromDocument(LASTNAME_COLUMN, this::getString),
            email = readOptionalFromDocument(EMAIL_COLUMN, this::getString),
            verified = readOptionalFromDocument(VERIFIED_COLUMN, this::getBoolean),
            enabled = readOptionalFromDocument(ENABLED_COLUMN, this::getBoolean),
            isAdmin = readOptionalFromDocument(IS_ADMIN_COLUMN, this::getBoolean),
            visible = readOptionalFromDocument(VISIBLE_COLUMN, this::getBoolean),
            image = readOptionalFromDocument(IMAGE_COLUMN, this::getString),
            backgroundImage = readOptionalFromDocument(BACKGROUND_IMAGE_COLUMN, this::getString),
            createdAt = readOptionalFromDocument(CREATED_AT_COLUMN, this::getString),
            about = readOptionalFromDocument(ABOUT_COLUMN, this::getString),
            settings = getPrivacySettingsFromDocument(SETTINGS_COLUMN),
            summary = getSummariesFromDocument(SUMMARY_COLUMN),
            years = getYearStatistics(YEARS_COLUMN),
        )
    }


    /**
     * Writes only the non-null fields and returns the same document for chaining. A null property
     * is skipped rather than removed, so if this document already holds a value under that key,
     * the old value stays. Setting a field to null on the entity therefore does not clear it in
     * the document.
     */
    override fun MutableDocument.setEntity(entity: UserStatistics): MutableDocument {
        entity.id?.let { setLong(ID_COLUMN, it) }
        entity.organisationId?.let { setLong(ORGANISATION_ID_COLUMN, it) }
        entity.firstname?.let { setString(FIRSTNAME_COLUMN, it) }
        entity.lastname?.let { setString(LASTNAME_COLUMN, it) }
        entity.email?.let { setString(EMAIL_COLUMN, it) }
        entity.verified?.let { setBoolean(VERIFIED_COLUMN, it) }
        entity.isAdmin?.let { setBoolean(IS_ADMIN_COLUMN, it) }
        entity.enabled?.let { setBoolean(ENABLED_COLUMN, it) }
        entity.visible?.let { setBoolean(VISIBLE_COLUMN, it) }
        entity.image?.let { setString(IMAGE_COLUMN, it) }
        entity.backgroundImage?.let { setString(BACKGROUND_IMAGE_COLUMN, it) }
        entity.createdAt?.let { setString(CREATED_AT_COLUMN, it) }
        entity.about?.let { setString(ABOUT_COLUMN, it) }
        // Writes the nested settings, summary and year data under the same SETTINGS, SUMMARY and
        // YEARS keys that toEntity passes to its nested readers.
        entity.settings?.let { setPrivacySettings(SETTINGS_COLUMN, it) }
        entity.summary?.let { setSummariesOnDocument(SUMMARY_COLUMN, it) }
        entity.years?.let { setYearStatistics(YEARS_COLUMN, it) }
        return this
    }
}
