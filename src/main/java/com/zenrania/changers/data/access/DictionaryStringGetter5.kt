/*
 * Presents a Dictionary as a nullable key-to-String function through getString, with null for keys
 * that are missing or hold non-string values.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

internal class DictionaryStringGetter5(private val receiver: Dictionary) : (String) -> String? {
    override operator fun invoke(key: String): String? = receiver.getString(key)
}
