package de.solvaren.tracker

/**
 * An event the SDK hands to [SolvaRen.Callback.onEvent].
 */
interface Event
