package de.solvaren.tracker.internal.core.events

/**
 * A tracker event that is stored and uploaded in batches. JsonConverter encodes it polymorphically
 * under its serial name.
 */
interface Event : BaseEvent
