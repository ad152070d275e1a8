package de.solvaren.tracker

/**
 * The outcome of one batch upload.
 */
sealed class TransmissionEvent : Event {

    /**
     * The server accepted the batch of events tracked from [firstTrackedAtMs] to [lastTrackedAtMs].
     */
    data class Success(
        val transmittedAtMs: Long,
        val firstTrackedAtMs: Long,
        val lastTrackedAtMs: Long
    ) : TransmissionEvent()

    /**
     * The server answered with [errorCode]; the events stay stored for a later attempt.
     */
    data class Error(
        val transmittedAtMs: Long,
        val errorCode: Int,
        val errorMessage: String
    ) : TransmissionEvent()
}
