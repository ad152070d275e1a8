package de.solvaren.tracker.internal.core.events.concrete

import de.solvaren.tracker.geo.GeoDistance
import de.solvaren.tracker.geo.GeoPoint
import de.solvaren.tracker.geo.GeoPointImpl
import de.solvaren.tracker.geo.TimedGeoPoint
import de.solvaren.tracker.internal.core.events.BaseEvent

/**
 * A stay cluster built from timed points. It starts with one point, and the point at construction
 * is its arrival.
 */
class ClusterEvent(
    override val trackedAtMs: Long,
    private val point: TimedGeoPoint,
    private val timeLimit: Long
) : BaseEvent, GeoPoint {
    override val type: BaseEvent.Type = BaseEvent.Type.Cluster
    var isExpired: Boolean = false
        private set

    private var pointCount = 1
    private val points = mutableListOf(point)

    var centroid: GeoPointImpl = GeoPointImpl(point)
        private set

    /** Latitude of the Cluster is its centroid */
    override val latitude: Double
        get() = centroid.latitude

    /** Longitude of the Cluster is its centroid */
    override val longitude: Double
        get() = centroid.longitude

    val arrivalMs: Long
        get() = points.first().timestamp

    val departureMs: Long
        get() = points.last().timestamp

    val durationMs: Long
        get() = departureMs - arrivalMs

    /**
     * Initializers run in declaration order, so points and centroid must be set above. The map is
     * built from the current points each time it is read.
     */
    override val properties: Map<String, Any>
        get() = mapOf(
        "lat" to latitude,
        "lon" to longitude,
        "dep" to departureMs,
        "arr" to arrivalMs,
        "rad" to radius,
    )

    /**
     * A cluster expires only when the span between its first and last point exceeds timeLimit. For
     * example, arrival 1000, departure 61000 and timeLimit 60000 is not expired.
     */
    fun updateExpired(): Boolean {
        isExpired = (durationMs > timeLimit)
        return isExpired
    }

    /** Largest distance of a point from the centroid, at least 10 */
    val radius: Double
        get() {
            // With a single point, or all points within 10 of the centroid, the radius is 10.
            var maxDistance = 10.0
            for (p in points) {
                val distance = GeoDistance.distanceBetween(centroid, p)
                if (distance > maxDistance) {
                    maxDistance = distance
                }
            }
            return maxDistance
        }

    /**
     * pointCount includes the constructor point. After the 100th point the centroid stays at the
     * mean of the first 99. Points are still kept and count toward radius and departureMs, which
     * is the last point added, not the latest timestamp.
     */
    fun addPoint(waypoint: TimedGeoPoint) {
        points.add(waypoint)
        pointCount++
        if (pointCount < 100) {
            // Centroid is only recalculated while there are fewer than 100 points
            centroid = GeoPointImpl(
                points.sumOf { it.latitude } / pointCount,
                points.sumOf { it.longitude } / pointCount,
            )
        }
    }

    /**
     * Equality and the hash use constructor values only, so adding points changes neither.
     */
    override fun equals(other: Any?): Boolean {
        return (this === other) || (
                other is ClusterEvent &&
                        trackedAtMs == other.trackedAtMs &&
                        point == other.point &&
                        timeLimit == other.timeLimit
                )
    }

    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + point.hashCode()
        result = 31 * result + timeLimit.hashCode()
        return result
    }

    override fun toString(): String {
        return "Cluster(" +
                "trackedAtMs=" + trackedAtMs + ", " +
                "point=" + point + ", " +
                "timeLimit=" + timeLimit +
                ")"
    }

    companion object
}
