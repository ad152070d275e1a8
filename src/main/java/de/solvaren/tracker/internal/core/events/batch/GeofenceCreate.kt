/*
 * Describes a geofence event that serializes as a point with a reason and radius, and rejects
 * coordinates the validator refuses when the event is built.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.geo.GeoPoint
import de.solvaren.tracker.persistence.CoordinateValidator
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("GeofenceCreate")
@Serializable
internal data class GeofenceCreate(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    private val identifier: String,
    private val reason: Reason,
    override val latitude: Double,
    override val longitude: Double,
    private val radius: Int
) : Event, GeoPoint {

    /**
     * Not serialized, so the type and the property map below are rebuilt from the constructor
     * values each time an event is created or decoded.
     */
    @Transient
    override val type = BaseEvent.Type.GeofenceCreate
    /**
     * The map leaves out the radius and the timestamp, and holds the reason as the enum value
     * itself.
     */
    @Transient
    override val properties = mapOf(
        "id" to identifier,
        "reason" to reason,
        "lat" to latitude,
        "lon" to longitude
    )

    @Serializable
    enum class Reason {
        ENTER,
        EXIT,
        DWELL
    }

    /**
     * check throws IllegalStateException, so a bad coordinate stops construction. Latitude is
     * checked first, so if both values are bad, only the latitude is reported.
     */
    init {
        check(CoordinateValidator.isValidLatitude(latitude)) {
            "Invalid GeofenceCreate.latitude: $latitude"
        }
        check(CoordinateValidator.isValidLongitude(longitude)) {
            "Invalid GeofenceCreate.longitude: $longitude"
        }
    }
}
