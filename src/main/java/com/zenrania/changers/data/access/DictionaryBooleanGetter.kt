/*
 * Wraps a Couchbase Lite Dictionary as a key-to-Boolean function; absent or non-boolean keys read
 * as false.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

internal class DictionaryBooleanGetter(private val receiver: Dictionary) : (String) -> Boolean {
    override operator fun invoke(key: String): Boolean = receiver.getBoolean(key)
}
