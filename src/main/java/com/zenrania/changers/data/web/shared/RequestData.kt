package com.zenrania.changers.data.web.shared

import com.google.gson.annotations.SerializedName

/**
 * The envelope of a request body: the request's own data sits under "data".
 */
data class RequestData<T>(
    @SerializedName("data") val data: T
)
