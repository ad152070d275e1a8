/*
 * Declares eight singleton cases in a sealed hierarchy, so a when over EventCategory can cover
 * them all without an else branch.
 */
package de.solvaren.tracker.events.level

sealed class EventCategory {
    object DeescalateEvent : EventCategory()
    object EscalateEvent : EventCategory()
    object PauseEvent : EventCategory()
    object ResumeEvent : EventCategory()
    object StandbyOffEvent : EventCategory()
    object StandbyOnEvent : EventCategory()
    object StartEvent : EventCategory()
    object StopEvent : EventCategory()
}
