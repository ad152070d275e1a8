/*
 * Exposes a Couchbase Lite Dictionary as a key-to-Int function, reading the key through getInt on
 * each call.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class IntGetterTwo(private val dictionary: Dictionary) : (String) -> Int {

    override fun invoke(key: String): Int {
        return dictionary.getInt(key)
    }
}
