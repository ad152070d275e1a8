/*
 * Lets a Couchbase Lite Dictionary be passed as a (String) -> Boolean; each call reads that key,
 * and missing keys give false.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class BooleanGetterFour(private val dictionary: Dictionary) : (String) -> Boolean {

    override fun invoke(key: String): Boolean {
        return dictionary.getBoolean(key)
    }
}
