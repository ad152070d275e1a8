package de.solvaren.tracker.events.level

/**
 * Closed set of eight categories, so a when over it needs no else branch.
 */
sealed class EventCategory {
    object CategoryA : EventCategory()
    object CategoryB : EventCategory()
    object CategoryC : EventCategory()
    object CategoryD : EventCategory()
    object CategoryE : EventCategory()
    object CategoryF : EventCategory()
    object CategoryG : EventCategory()
    object CategoryH : EventCategory()
}
