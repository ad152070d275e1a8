/*
 * Derives distance, speed and CO2 statistics for a manually tracked activity from a set of
 * location fixes. The constructor sorts the fixes by timestamp. recalculate then fills every
 * derived field in one pass, using the current clock as the end time. The lateinit results stay
 * uninitialized until recalculate has run once. Per-activity factors are looked up in the info map
 * by activityType.
 */
package com.zenrania.changers.view.manualtracking.metrics

import android.location.Location
import com.zenrania.changers.domain.model.activity.ActivityInfo
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Speed
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.shared.AppLogger

class TrackStats(
    locations: Collection<Location>,
    val activityType: TransactionType,
    private val info: Map<TransactionType, ActivityInfo>,
    val startTime: Long
) {
    /**
     * Sorting by fix time keeps the pairwise distances and speeds below in travel order, whatever
     * the input order.
     */
    val locations: List<Location> = locations.sortedWith(TimeComparator())
    private val hasPoints = this.locations.isNotEmpty()

    var endTime: Long = 0
    var elapsedTime: Long = 0
    lateinit var distance: Distance
    lateinit var averageSpeed: Speed
    lateinit var speed: Speed
    lateinit var speeds: List<Speed>
    lateinit var topSpeed: Speed
    lateinit var speedsNAverage: List<Speed>
    lateinit var topSpeedNAverage: Speed
    lateinit var co2Saved: Weight
    var emissionFactor: Double = 0.0
    var pointCount: Int = 0

    /**
     * Number of consecutive points in each speedsNAverage window; it is read on every recalculate,
     * so a change applies on the next call.
     */
    var averageWindow: Int = 3

    val activityInfo: ActivityInfo?
        get() {
            return info[activityType]
        }

    // Average speed in km/h over the given points, based on the time between the first and the last one.
    private fun computeAverageSpeed(locs: List<Location>): Double {
        return if (locs.size >= 2) {
            val seconds = (locs.last().time - locs.first().time).toDouble()
            // Location.time is in milliseconds, so multiplying metres by 1000 gives metres per
            // second; for example 10 m over 2000 ms gives 5 m/s, times 3.6 is 18 km/h.
            if (seconds > 0) (locs.indices.drop(1).map { locs[it - 1].distanceTo(locs[it]) * 1000.0 }.sum() / seconds) * 3.6 else 0.0
        } else {
            0.0
        }
    }

    fun recalculate() {
        endTime = System.currentTimeMillis()
        elapsedTime = if (startTime > 0) endTime - startTime else 0
        val distanceKm = if (hasPoints) {
            // distanceTo returns metres, so the sum is divided by 1000 to get kilometres.
            locations.indices.drop(1).map { locations[it].distanceTo(locations[it - 1]) }.sum() / 1000.0
        } else {
            0.0
        }
        distance = Distance(distanceKm.toDouble())
        val averageSpeedValue = if (hasPoints) {
            // Long division truncates, so 1999 ms counts as 1 second and under a second gives
            // zero.
            val seconds = elapsedTime / 1000
            if (seconds > 0) ((distance.toMeters()) / seconds) * 3.6 else 0.0
        } else {
            0.0
        }
        averageSpeed = Speed(averageSpeedValue)
        // Current speed comes from the last two fixes; a lone fix falls back to its own m/s speed
        // converted to km/h.
        val speedValue = if (locations.size >= 2) {
            computeAverageSpeed(locations.subList(locations.size - 2, locations.size))
        } else if (locations.isNotEmpty() && locations.last().hasSpeed()) {
            locations.last().speed.toDouble() * 3.6
        } else {
            0.0
        }
        speed = Speed(speedValue)
        speeds = if (locations.size >= 2) {
            (1 until locations.size).map { Speed(computeAverageSpeed(listOf(locations[it - 1], locations[it]))) }
        } else {
            listOf()
        }
        topSpeed = speeds.maxByOrNull { it.kmPerHour } ?: Speed(0.0)
        val n = averageWindow
        // Each window holds n points ending at index it; with 5 points and n of 3, windows end at
        // 2, 3 and 4, giving three speeds.
        speedsNAverage = if (locations.size >= n) {
            (n - 1 until locations.size).map { Speed(computeAverageSpeed(locations.subList(it - n + 1, it + 1))) }
        } else {
            listOf()
        }
        topSpeedNAverage = speedsNAverage.maxByOrNull { it.kmPerHour } ?: Speed(0.0)
        pointCount = locations.size
         // Without info for the activity type, both values reset to zero and the case is logged.
         activityInfo?.let {
             co2Saved = Weight(distance.toMeters() * it.co2Avoided / 1000)
             emissionFactor = distance.toMeters() * it.recoinsMultiplier
        } ?: run {
             co2Saved = Weight(0.0)
             emissionFactor = 0.0
            AppLogger.logRaw(TrackStats::class.simpleName,"changers bank is null. cannot recover")
        }
    }

    /**
     * Both operands are cast to Location, so comparing anything else throws ClassCastException.
     */
    class TimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Location).time, (o2 as Location).time)
        }
    }
}
