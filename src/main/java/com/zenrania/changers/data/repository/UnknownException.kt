/*
 * Wraps a failed Retrofit call with either an API error code or an HTTP status, and keeps the call
 * for later inspection.
 */
package com.zenrania.changers.data.repository

import com.zenrania.changers.data.web.errorhandling.ErrorCode
import retrofit2.Call

class UnknownException : Exception {
    /**
     * Each constructor sets just one of these two fields; the other starts as null.
     */
    var apiError: ErrorCode? = null
    var statusCode: Int? = null
    val call: Call<*>

    constructor(apiError: ErrorCode, call: Call<*>) :
        super("Api error $apiError on ${call.request().url}") {
        this.call = call
        this.apiError = apiError
    }

    constructor(errorCode: Int, call: Call<*>) :
        super("Http error $errorCode on ${call.request().url}") {
        this.call = call
        this.statusCode = errorCode
    }
}
