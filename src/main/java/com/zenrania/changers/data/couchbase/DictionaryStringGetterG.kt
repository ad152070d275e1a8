/*
 * Reads strings from one held Dictionary, keeping getString's null result rather than substituting
 * anything.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Dictionary

internal class DictionaryStringGetterG(private val dictionary: Dictionary) : (String) -> String? {
    override fun invoke(key: String): String? = dictionary.getString(key)
}
