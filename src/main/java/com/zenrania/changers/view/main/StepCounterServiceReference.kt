/*
 * Returns the held TopLevelActivity's stepCounterService, reading it again on each get call.
 */
package com.zenrania.changers.view.main

internal class StepCounterServiceReference(private val receiver: TopLevelActivity) {
    fun get() = receiver.stepCounterService
}
