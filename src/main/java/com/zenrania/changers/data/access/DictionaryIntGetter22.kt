/*
 * Presents a Dictionary as a key-to-Int function through getInt, where a missing key yields 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

internal class DictionaryIntGetter22(private val receiver: Dictionary) : (String) -> Int {
    override operator fun invoke(key: String): Int = receiver.getInt(key)
}
