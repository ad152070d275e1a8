/*
 * Bus payload announcing an automatic stop, tagged with its Reason.
 */
package de.solvaren.tracker.bus

import de.solvaren.tracker.Reason

data class AutoStopBusEvent(val reason: Reason)
