package de.solvaren.tracker.events.level

/**
 * Side effect of a state machine transition; the state controller runs one per valid transition.
 */
sealed class Action {
    object ResumeAction : Action()
    object PauseAction : Action()
    object StartAction : Action()
    object StopAction : Action()
    object StandbyOnAction : Action()
    object StandbyOffAction : Action()
    object NoopAction : Action()
    object IgnoreAction : Action()
}
