/*
 * Adapts a Dictionary into a key-to-Long function; each call uses getLong, absent keys reading as
 * 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

internal class DictionaryLongGetter7(private val receiver: Dictionary) : (String) -> Long {
    override operator fun invoke(key: String): Long = receiver.getLong(key)
}
