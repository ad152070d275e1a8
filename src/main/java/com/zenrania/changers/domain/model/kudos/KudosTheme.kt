/*
 * Holds a theme's slug, title and background as nullable strings in a Serializable data class,
 * each defaulting to null.
 */
package com.zenrania.changers.domain.model.kudos

import java.io.Serializable

data class KudosTheme(
    val slug: String? = null,
    val title: String? = null,
    val background: String? = null,
) : Serializable
