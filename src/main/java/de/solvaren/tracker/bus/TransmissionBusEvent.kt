/*
 * Bus payload wrapping one TransmissionEvent so subscribers receive it whole.
 */
package de.solvaren.tracker.bus

import de.solvaren.tracker.TransmissionEvent

data class TransmissionBusEvent(val transmission: TransmissionEvent)
