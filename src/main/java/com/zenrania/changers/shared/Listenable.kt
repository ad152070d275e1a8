package com.zenrania.changers.shared

/**
 * Base for classes that allow listeners.
 */
interface Listenable<T> {

    /**
     * Implementations must return the same set on every call, or added listeners are lost.
     */
    fun getListeners(): WeakListenerSet<T>

    fun addListener(listener: T) {
        getListeners().add(listener)
    }

    fun removeListener(listener: T) {
        getListeners().remove(listener)
    }
}
