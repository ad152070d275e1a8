/*
 * Lets a Couchbase Lite Dictionary serve as a (String) -> Double; an absent key reads as 0.0.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class DoubleGetter(private val dictionary: Dictionary) : (String) -> Double {

    override fun invoke(key: String): Double {
        return dictionary.getDouble(key)
    }
}
