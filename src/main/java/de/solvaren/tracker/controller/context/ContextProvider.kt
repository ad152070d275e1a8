package de.solvaren.tracker.controller.context

import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Supplies the coroutine context on which the tracker's components launch their work: the main
 * thread, like the bus handlers, so a timer's tick reaches the state machine (and the location
 * request it starts) there; the repository moves database work to IO itself.
 */
class ContextProvider @Inject constructor() {

    fun coroutineContext(): CoroutineContext = Dispatchers.Main
}
