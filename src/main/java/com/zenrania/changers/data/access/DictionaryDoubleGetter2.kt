/*
 * Exposes a Dictionary as a key-to-Double function, reading each call through getDouble, so
 * missing keys give 0.0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

internal class DictionaryDoubleGetter2(private val receiver: Dictionary) : (String) -> Double {
    override operator fun invoke(key: String): Double = receiver.getDouble(key)
}
