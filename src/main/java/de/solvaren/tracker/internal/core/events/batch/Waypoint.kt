/*
 * Holds one recorded location fix as a serializable event that also acts as a timed geo point,
 * with timestamp mirroring trackedAtMs. Construction rejects bad accuracy or coordinates, and a
 * transient map exposes only latitude, longitude and accuracy.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.geo.TimedGeoPoint
import de.solvaren.tracker.persistence.CoordinateValidator
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Represents a coordinate as recorded by some tracker.
 */
@Serializable
@SerialName("Waypoint")
data class Waypoint @JvmOverloads constructor(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    /**
     * Validated by [CoordinateValidator.isValidLatitude]
     */
    override val latitude: Double,
    /**
     * Validated by [CoordinateValidator.isValidLongitude]
     */
    override val longitude: Double,
    /**
     * Must not be negative.
     */
    val accuracy: Float,
    val speed: Float? = null,
    val altitude: Double? = null,
    val bearing: Float? = null,
    val provider: String,
) : Event, TimedGeoPoint {

    @Transient
    override val type = BaseEvent.Type.Waypoint

    /**
     * The time of the fix, for clustering.
     */
    override val timestamp: Long
        get() = trackedAtMs
    /**
     * Speed, altitude, bearing and provider are left out of this map, so they appear only in the
     * serialized form.
     */
    @Transient
    override val properties = mapOf(
        "lat" to latitude,
        "lon" to longitude,
        "acc" to accuracy,
    )

    init {
        // check throws IllegalStateException. A NaN accuracy also fails, since NaN >= 0 is false,
        // and -0.5 fails with a message naming -0.5.
        check(accuracy >= 0) { "Invalid Waypoint.accuracy: $accuracy" }
        check(CoordinateValidator.isValidLatitude(latitude)) { "Invalid Waypoint.latitude: $latitude" }
        check(CoordinateValidator.isValidLongitude(longitude)) { "Invalid Waypoint.longitude: $longitude" }
    }
}
