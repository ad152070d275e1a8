/*
 * Wraps a Dictionary so callers read longs by key through getLong, with missing keys giving 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

internal class DictionaryLongGetter6(private val receiver: Dictionary) : (String) -> Long {
    override operator fun invoke(key: String): Long = receiver.getLong(key)
}
