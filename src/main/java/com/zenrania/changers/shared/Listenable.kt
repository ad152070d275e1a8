package com.zenrania.changers.shared

/**
 * Base for classes that allow listeners.
 */
interface Listenable<T> {

    /**
     * Implementations must return the same set on every call, or added listeners are lost.
     */
    val listeners: WeakListenerSet<T>

    fun addListener(listener: T) {
        listeners.add(listener)
    }

    fun removeListener(listener: T) {
        listeners.remove(listener)
    }
}
