package de.solvaren.tracker.controller.mapping

import de.solvaren.tracker.Reason
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking

/**
 * Maps the reason of an automatic tracking toggle to the public reason told to the app. A forced
 * or unknown toggle was not automatic, so it has none.
 */
object ReasonMapper {

    fun map(reason: ToggleTracking.Reason): Reason? = when (reason) {
        ToggleTracking.Reason.LOCATION_SERVICE -> Reason.LOCATION_SERVICE
        ToggleTracking.Reason.PERMISSION -> Reason.PERMISSION
        ToggleTracking.Reason.FORCE, ToggleTracking.Reason.UNKNOWN -> null
    }
}
