/*
 * Holds a distance in kilometers, converts it to meters, miles and steps, and compares and adds
 * distances. Companion factories build distances from meters, miles or steps, using the same mile
 * factor and step length.
 */
package com.zenrania.changers.domain.model.shared

import java.io.Serializable

data class Distance(val kilometers: Double) : Serializable {

    fun toMeters(): Double = kilometers * 1000

    fun toMiles(): Double = kilometers * ONE_KILOMETER_IN_MILES

    /**
     * Compares by kilometers, so 2 km against 3 km gives a negative result.
     */
    operator fun compareTo(other: Distance): Int =
        compareTo(other.kilometers)

    operator infix fun compareTo(kilometers: Double): Int =
        this.kilometers.compareTo(kilometers)

    infix fun ratioTo(other: Distance): Double = kilometers / other.kilometers

    /**
     * Truncates toward zero, so 1 km is 1000 / 0.8 = 1250 steps.
     */
    fun toSteps(): Int = (toMeters() / Constants.STEP_TO_METER_FACTOR).toInt()

    /**
     * Returns finishDistance minus this distance, which is negative when this distance is longer.
     */
    fun subtractFrom(finishDistance: Distance): Distance =
        Distance(finishDistance.kilometers - kilometers)

    infix fun add(other: Distance): Distance =
        Distance(other.kilometers + kilometers)

    companion object {
        private const val ONE_KILOMETER_IN_MILES = 0.621371

        infix fun fromMeters(meters: Double) =
            Distance(meters / 1000)

        infix fun fromMeters(meters: Int) = fromMeters(meters.toDouble())

        infix fun fromMiles(miles: Double) =
            Distance(miles / ONE_KILOMETER_IN_MILES)

        infix fun fromSteps(steps: Double) =
            fromMeters(steps * Constants.STEP_TO_METER_FACTOR)
    }
}
