/*
 * Lets a Dictionary serve as a key-to-Int function; each lookup goes through getInt, absent keys
 * giving 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

internal class DictionaryIntGetter5(private val receiver: Dictionary) : (String) -> Int {
    override operator fun invoke(key: String): Int = receiver.getInt(key)
}
