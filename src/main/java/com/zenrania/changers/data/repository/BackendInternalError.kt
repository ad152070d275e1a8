/*
 * Exception for a server error code; its message names only the encoded path of the request URL.
 */
package com.zenrania.changers.data.repository

import retrofit2.Call

class BackendInternalError(errorCode: Int, call: Call<*>) :
    Exception("Internal server error: $errorCode on url ${call.request().url.encodedPath}")
