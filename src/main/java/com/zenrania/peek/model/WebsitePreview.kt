/*
 * Holds a website's URL, title, optional picture and description as a Serializable value.
 */
package com.zenrania.peek.model

import java.io.Serializable

/**
 * Contains meta info about a website
 */
data class WebsitePreview(
    val url: String,
    val title: String,
    val picture: String?,
    val description: String
): Serializable {
    companion object {
        /**
         * Pins this class's Java serialization version.
         */
        const val serialVersionUID: Long = -2437124729887215
    }
}
