/*
 * Converts ActivityInfo entities to and from Couchbase Lite documents for the generic
 * CouchbaseRepository base. The class supplies an entity type string and two extension conversions
 * that mirror each other. Both conversions read field names from the shared Keys object.
 */
package com.zenrania.changers.data.couchbase

import com.zenrania.changers.domain.model.activity.ActivityInfo
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument

class ActivityInfoDocumentMapper(database: Database) :
    CouchbaseRepository<ActivityInfo>(database) {

    override val entityType: String
        get() = "ActivityInfo"

    /**
     * Writes every field under its fixed key and returns the same document so calls can chain. The
     * activity is stored as its integer code, and both distances are stored as plain kilometre
     * doubles.
     */
    override fun MutableDocument.setEntity(entity: ActivityInfo): MutableDocument {
        return this
            .setInt(Keys.MOBILITY_TYPE_KEY, entity.activityId.code)
            .setDouble(Keys.RECOINS_PER_METER_KEY, entity.recoinsMultiplier)
            .setDouble(Keys.CO2_AVOIDED_PER_KM_KEY, entity.co2Avoided)
            .setDouble(Keys.CO2_EMISSIONS_PER_KM_KEY, entity.co2Emissions)
            .setDouble(Keys.LOWER_SPEED_THRESHOLD_KEY, entity.speedLowerThreshold)
            .setDouble(Keys.UPPER_SPEED_THRESHOLD_KEY, entity.speedUpperThreshold)
            .setDouble(Keys.MAXIMUM_DISTANCE_KEY, entity.maximumDistance.kilometers)
            .setDouble(Keys.MINIMUM_DISTANCE_KEY, entity.minimumDistance.kilometers)
            .setLong(Keys.ORGANISATION_ID_KEY, entity.organisationId)
    }

    /**
     * Reverses setEntity key by key. Couchbase Lite returns 0 for missing numeric keys, so absent
     * fields read as zero. The !! throws if the stored code matches no TransactionType.
     */
    override fun Document.toEntity(): ActivityInfo = ActivityInfo(
        activityId = TransactionType.fromCode(getInt(Keys.MOBILITY_TYPE_KEY))!!,
        recoinsMultiplier = getDouble(Keys.RECOINS_PER_METER_KEY),
        co2Avoided = getDouble(Keys.CO2_AVOIDED_PER_KM_KEY),
        co2Emissions = getDouble(Keys.CO2_EMISSIONS_PER_KM_KEY),
        speedLowerThreshold = getDouble(Keys.LOWER_SPEED_THRESHOLD_KEY),
        speedUpperThreshold = getDouble(Keys.UPPER_SPEED_THRESHOLD_KEY),
        maximumDistance = Distance(getDouble(Keys.MAXIMUM_DISTANCE_KEY)),
        minimumDistance = Distance(getDouble(Keys.MINIMUM_DISTANCE_KEY)),
        organisationId = getLong(Keys.ORGANISATION_ID_KEY)
    )

    /**
     * Both conversions use these names, so renaming a value leaves existing documents unreadable
     * under the new key.
     */
    private object Keys {
        const val MOBILITY_TYPE_KEY = "MOBILITY_TYPE"
        const val RECOINS_PER_METER_KEY = "RECOINS_PER_METER"
        const val CO2_AVOIDED_PER_KM_KEY = "CO2_AVOIDED_PER_KM"
        const val CO2_EMISSIONS_PER_KM_KEY = "CO2_EMISSIONS_PER_KM"
        const val LOWER_SPEED_THRESHOLD_KEY = "LOWER_SPEED_THRESHOLD_KM_PER_HOUR"
        const val UPPER_SPEED_THRESHOLD_KEY = "UPPER_SPEED_THRESHOLD_KM_PER_HOUR"
        const val MAXIMUM_DISTANCE_KEY = "MAXIMUM_DISTANCE"
        const val MINIMUM_DISTANCE_KEY = "MINIMUM_DISTANCE"
        const val ORGANISATION_ID_KEY = "ORGANISATION_ID"
    }
}
