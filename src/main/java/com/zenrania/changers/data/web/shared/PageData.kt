package com.zenrania.changers.data.web.shared

import com.google.gson.annotations.SerializedName

/**
 * The "_page" part of a paged list: the page sent and the number of pages.
 */
data class PageData(
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("total_pages") val totalPages: Int
)
