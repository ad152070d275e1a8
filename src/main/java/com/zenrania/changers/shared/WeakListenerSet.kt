package com.zenrania.changers.shared

import java.lang.ref.WeakReference

/**
 * Small set of listeners, that get cleared automatically.
 * @param T the type of listeners.
 */
class WeakListenerSet<T> {

    /**
     * Listeners are held weakly, so a listener referenced nowhere else drops out; callers must
     * keep their own strong reference.
     */
    private val references = mutableSetOf<WeakReference<T>>()

    private fun pruneCleared() {
        // A cleared reference can no longer be matched, so it is removed before every read or
        // write.
        references.removeAll { it.get() == null }
    }

    /**
     * Returns the still referenced listeners as a list.
     */
    fun toList(): List<T> {
        pruneCleared()
        // A referent cleared after the prune is skipped by mapNotNull. The returned list holds
        // strong references.
        return references.mapNotNull { it.get() }
    }

    /**
     * Adds a listener to the set, unless the same instance is already in it.
     * Also removes all null references.
     */
    fun add(element: T?) {
        pruneCleared()
        if (element != null) {
            // Duplicates are detected by identity, so two equal but distinct instances are both
            // kept.
            if (references.none { it.get() === element }) {
                references.add(
                    WeakReference(
                        element
                    )
                )
            }
        }
    }

    /**
     * Removes a specific listener from the set.
     * Also removes all null references.
     * If more than one listener is added to the set, the first matching
     * instance gets removed *only*
     */
    fun remove(element: T?) {
        pruneCleared()
        if (element != null) {
            // Matching here uses equals, so an equal but different instance removes the stored
            // entry.
            val value = references.firstOrNull { element == it.get() }
            if (value != null) {
                references.remove(value)
            }
        }
    }
}
