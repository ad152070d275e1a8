package com.zenrania.changers.data.web.shared

import com.google.gson.annotations.SerializedName

/**
 * One page of a list: its results and the number of the last page.
 */
data class Paged<T>(
    @SerializedName("results") val results: T,
    @SerializedName("last_page") val lastPage: Int?
)
