package de.solvaren.tracker.controller.context

import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Supplies the coroutine context on which the tracker's components launch their background work.
 */
class ContextProvider @Inject constructor() {

    fun coroutineContext(): CoroutineContext = Dispatchers.IO
}
