/*
 * Models a geofence enter, exit or dwell event as a serializable event that is also a geographic
 * point, and rejects invalid coordinates on construction. The type and properties values are
 * derived from the constructor values and left out of serialized output. Equality, hashing and the
 * string form cover all six constructor values.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.geo.GeoPoint
import de.solvaren.tracker.persistence.CoordinateValidator
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("GeofenceTrigger")
@Serializable
public class GeofenceTrigger(
    @SerialName("tracked_at_ms")
    public override val trackedAtMs: Long,

    public val identifier: String,
    private val reason: Reason,
    override val latitude: Double,
    override val longitude: Double,
    private val radius: Int? = null,
) : Event , GeoPoint {
    /**
     * Runs on every construction, deserialization included, so an out-of-range coordinate throws
     * IllegalStateException from check instead of yielding an event.
     */
    init {
        check(CoordinateValidator.isValidLatitude(latitude)) { "Invalid GeofenceTrigger.latitude: $latitude" }
        check(CoordinateValidator.isValidLongitude(longitude)) { "Invalid GeofenceTrigger.longitude: $longitude" }
    }

    @Transient
    public override val type: BaseEvent.Type = BaseEvent.Type.GeofenceTrigger

    /**
     * Built once from constructor values; reason goes in as the enum value itself, and radius is
     * not included.
     */
    @Transient
    public override val properties: Map<String, Any> = mapOf(
        "id" to identifier,
        "reason" to reason,
        "lat" to latitude,
        "lon" to longitude
    )

    /**
     * Doubles are compared with compareTo so equality agrees with Double.hashCode below: NaN
     * equals NaN, while 0.0 and -0.0 differ.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is GeofenceTrigger &&
        trackedAtMs == other.trackedAtMs &&
        identifier == other.identifier &&
        reason == other.reason &&
        latitude.compareTo(other.latitude) == 0 &&
        longitude.compareTo(other.longitude) == 0 &&
        radius == other.radius
        )

    /**
     * Folds the same fields equals checks with a multiplier of 31; a null radius contributes 0.
     */
    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + identifier.hashCode()
        result = 31 * result + reason.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (radius?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "GeofenceTrigger(trackedAtMs=$trackedAtMs, identifier=$identifier, reason=$reason, " +
            "latitude=$latitude, longitude=$longitude, radius=$radius)"

    @Serializable
    public enum class Reason {
        ENTER, EXIT, DWELL
    }

}
