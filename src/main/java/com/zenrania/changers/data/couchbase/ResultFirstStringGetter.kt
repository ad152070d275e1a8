/*
 * Reads the string in column 0 of a query Result; a null Result gives null.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.Result

internal object ResultFirstStringGetter : (Result?) -> String? {
    override fun invoke(result: Result?): String? = result?.getString(0)
}
