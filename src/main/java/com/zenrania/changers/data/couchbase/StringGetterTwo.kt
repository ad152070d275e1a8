/*
 * Lets a Couchbase Lite Dictionary be passed as a (String) -> String?, so callers must handle a
 * null result.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class StringGetterTwo(private val dictionary: Dictionary) : (String) -> String? {

    override fun invoke(key: String): String? {
        return dictionary.getString(key)
    }
}
