/*
 * Bus payload announcing an automatic start, tagged with its Reason.
 */
package de.solvaren.tracker.bus

import de.solvaren.tracker.Reason

data class AutoStartBusEvent(val reason: Reason)
