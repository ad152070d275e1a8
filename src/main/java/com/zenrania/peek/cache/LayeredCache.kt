package com.zenrania.peek.cache

/**
 * A caching class using a multi level caching mechanism.
 */
abstract class LayeredCache<in K:Any, V> (val next: LayeredCache<K, V>?) {
    protected abstract fun lookup(key:K): V?
    protected abstract fun store(key:K, value: V)

    // Falls back to the next level on a miss and keeps what it finds there in this level.
    fun get(key:K):V? {
        return lookup(key)?: next?.get(key)?.let { t: V ->
            store(key, t);
            return t
        }
    }
    /**
     * Writes go to every level, top first, so all layers hold the value.
     */
    fun put(key: K, value: V){
        store(key, value)
        next?.put(key, value)
    }
}
