/*
 * Converts OrganisationStatistics entities to and from Couchbase Lite documents for the generic
 * CouchbaseRepository base. setEntity writes each field under a key from the companion object, and
 * toEntity reads the same keys back. The two must stay in step: renaming a key on only one side
 * means that field can come back null. entityType supplies the tableName string to the repository.
 */
package com.zenrania.changers.data.challenge

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.statistics.OrganisationStatistics
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument

class OrganisationStatisticsDao(couchbase: Database) :
    CouchbaseRepository<OrganisationStatistics>(couchbase) {

    /**
     * Document type name, exposed through entityType below.
     */
    private val tableName = "OrganisationStatistics"

    /**
     * Keys under which fields are stored; changing one leaves documents already saved under the
     * old key unreadable for that field.
     */
    companion object {
        const val ID_FIELD = "ID"
        const val NAME_FIELD = "NAME"
        const val DISPLAY_NAME_FIELD = "DISPLAY_NAME"
        const val PUBLIC_URL_FIELD = "PUBLIC_URL"
        const val LOGO_FIELD = "LOGO"
        const val IS_GLOBAL_FIELD = "IS_GLOBAL"
        const val ENABLED_FIELD = "ENABLED"
        const val COUNTRY_FIELD = "COUNTRY"
        const val WHITELABEL_FIELD = "WHITELABEL"
        const val CHALLENGE_TYPE_FIELD = "CHALLENGE_TYPE"
        const val USERS_FIELD = "USERS"
        const val SUMMARY_FIELD = "SUMMARY"
        const val YEARS_FIELD = "YEARS"
    }

    // Only non-null values of the entity are written to the document
    override fun MutableDocument.setEntity(entity: OrganisationStatistics): MutableDocument {
        entity.apply {
            // Inside entity.apply, plain this is the entity, so the labelled this@setEntity is
            // needed to reach the MutableDocument being filled.
            id?.let { this@setEntity.setLong(ID_FIELD, it) }
            name?.let { this@setEntity.setString(NAME_FIELD, it) }
            displayName?.let { this@setEntity.setString(DISPLAY_NAME_FIELD, it) }
            publicUrl?.let { this@setEntity.setString(PUBLIC_URL_FIELD, it) }
            logo?.let { this@setEntity.setString(LOGO_FIELD, it) }
            isGlobal?.let { this@setEntity.setBoolean(IS_GLOBAL_FIELD, it) }
            enabled?.let { this@setEntity.setBoolean(ENABLED_FIELD, it) }
            country?.let { this@setEntity.setString(COUNTRY_FIELD, it) }
            whiteLabel?.let { this@setEntity.setBoolean(WHITELABEL_FIELD, it) }
            challengeType?.let { this@setEntity.setInt(CHALLENGE_TYPE_FIELD, it) }
            users?.let { this@setEntity.setInt(USERS_FIELD, it) }
            // Summary and years are written through helper setters whose matching getters,
            // getSummariesFromDocument and getYearStatistics, are used in toEntity.
            summary?.let { this@setEntity.setSummariesOnDocument(SUMMARY_FIELD, it) }
            years?.let { this@setEntity.setYearStatistics(YEARS_FIELD, it) }
        }

        // Returns the same receiver document that was passed in, now filled, rather than a new
        // one.
        return this
    }

    /**
     * Optional fields go through readOptionalFromDocument so absent keys can come back as null.
     * The id is read the same way, so an entity saved with a null id reads back with a null id.
     */
    override fun Document.toEntity(): OrganisationStatistics {
        // Named arguments keep each constructor parameter tied to its key, so reordering the
        // parameters cannot silently swap two fields of the same type.
        return OrganisationStatistics(
            id = readOptionalFromDocument(ID_FIELD) { getLong(it) },
            name = readOptionalFromDocument(NAME_FIELD) { getString(it) },
            displayName = readOptionalFromDocument(DISPLAY_NAME_FIELD) { getString(it) },
            publicUrl = readOptionalFromDocument(PUBLIC_URL_FIELD) { getString(it) },
            logo = readOptionalFromDocument(LOGO_FIELD) { getString(it) },
            isGlobal = readOptionalFromDocument(IS_GLOBAL_FIELD) { getBoolean(it) },
            enabled = readOptionalFromDocument(ENABLED_FIELD) { getBoolean(it) },
            country = readOptionalFromDocument(COUNTRY_FIELD) { getString(it) },
            whiteLabel = readOptionalFromDocument(WHITELABEL_FIELD) { getBoolean(it) },
            challengeType = readOptionalFromDocument(CHALLENGE_TYPE_FIELD) { getInt(it) },
            users = readOptionalFromDocument(USERS_FIELD) { getInt(it) },
            summary = getSummariesFromDocument(SUMMARY_FIELD),
            years = getYearStatistics(YEARS_FIELD)
        )
    }

    /**
     * A getter rather than a stored value, but it always yields the same tableName string.
     */
    override val entityType: String get() {
        return tableName
    }
}
