/*
 * Exposes a Couchbase Lite Dictionary as a key-to-boolean function; the value comes from
 * getBoolean at call time, not cached.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class BooleanGetterThree(private val dictionary: Dictionary) : (String) -> Boolean {

    override fun invoke(key: String): Boolean {
        return dictionary.getBoolean(key)
    }
}
