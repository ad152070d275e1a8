/*
 * Holds one Couchbase Lite Dictionary and answers each key with its getDouble result.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class DictionaryDoubleGetterH(private val dictionary: Dictionary) : (String) -> Double {
    override fun invoke(key: String): Double = dictionary.getDouble(key)
}
