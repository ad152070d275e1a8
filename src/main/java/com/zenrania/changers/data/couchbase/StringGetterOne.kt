/*
 * Wraps a Couchbase Lite Dictionary as a (String) -> String? function; absent keys yield null.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class StringGetterOne(private val dictionary: Dictionary) : (String) -> String? {

    override fun invoke(key: String): String? {
        return dictionary.getString(key)
    }
}
