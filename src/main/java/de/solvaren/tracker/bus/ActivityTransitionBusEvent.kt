/*
 * Carries one ActivityTransitionResult through the bus as a value.
 */
package de.solvaren.tracker.bus

import com.google.android.gms.location.ActivityTransitionResult

data class ActivityTransitionBusEvent(val result: ActivityTransitionResult)
