/*
 * Adapts a Dictionary into a nullable key-to-String function via getString, returning null for
 * missing keys or non-string values.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

internal class DictionaryStringGetter8(private val receiver: Dictionary) : (String) -> String? {
    override operator fun invoke(key: String): String? = receiver.getString(key)
}
