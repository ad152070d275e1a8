package com.zenrania.changers.data.web.shared

import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.google.gson.annotations.SerializedName

/**
 * The envelope of every reply of the web API: the success flag, the error code of a failed call,
 * the data, and for paged lists the link to the next page and the number of the last page.
 */
data class ResponseData<T>(
    @SerializedName("success") val isSuccess: Boolean = false,
    @SerializedName("status") val errorCode: ErrorCode? = null,
    @SerializedName("data") val data: T,
    @SerializedName("next") val next: String? = null,
    @SerializedName("last_page") val lastPage: Int? = null
)
