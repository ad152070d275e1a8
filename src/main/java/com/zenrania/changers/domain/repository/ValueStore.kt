/*
 * Single-value store: fetchFresh may throw IOException, and load may return null.
 */
package com.zenrania.changers.domain.repository

import java.io.IOException

interface ValueStore<T> {
    @Throws(IOException::class)
    fun fetchFresh(): T?
    fun load(): T?
    fun save(entity: T)
}
