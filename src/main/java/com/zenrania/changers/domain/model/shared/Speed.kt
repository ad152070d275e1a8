/*
 * Speed in km/h; milesPerHour is computed once at construction, so 10 km/h gives 6.21371.
 */
package com.zenrania.changers.domain.model.shared

data class Speed(val kmPerHour: Double) {
    val milesPerHour: Double = kmPerHour * ONE_KILOMETER_IN_MILES

    companion object {
        private const val ONE_KILOMETER_IN_MILES = 0.621371
    }
}
