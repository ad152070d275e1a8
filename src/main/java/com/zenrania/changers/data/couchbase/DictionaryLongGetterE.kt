/*
 * Each invocation passes the key straight to the wrapped Dictionary's getLong.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class DictionaryLongGetterE(private val dictionary: Dictionary) : (String) -> Long {
    override fun invoke(key: String): Long = dictionary.getLong(key)
}
