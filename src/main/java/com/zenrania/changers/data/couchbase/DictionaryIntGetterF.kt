/*
 * Gives a Dictionary a function shape returning the int stored under a key.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class DictionaryIntGetterF(private val dictionary: Dictionary) : (String) -> Int {
    override fun invoke(key: String): Int = dictionary.getInt(key)
}
