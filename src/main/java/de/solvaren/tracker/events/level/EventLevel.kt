package de.solvaren.tracker.events.level

/**
 * Severity levels identified by [priority]. Every level is [durable] except [Critical].
 * [fromPriority] falls back to [Verbose] for unknown priorities.
 */
sealed class EventLevel(val priority: Int, val durable: Boolean = true) {
    /**
     * Priorities rise with severity in steps of 100.
     */
    object Verbose : EventLevel(100)
    object Info : EventLevel(200)
    object Warning : EventLevel(300)
    object Error : EventLevel(400)
    object Critical : EventLevel(500, durable = false)

    companion object {
        /**
         * Exact matches only, so 250 maps to Verbose rather than a neighbouring level.
         */
        fun fromPriority(priority: Int): EventLevel = when (priority) {
            100 -> Verbose
            200 -> Info
            300 -> Warning
            400 -> Error
            500 -> Critical
            else -> Verbose
        }
    }
}
