/*
 * Immutable value for one account connection: identity, naming, link status, granted scopes and a
 * url, each nullable and defaulting to null.
 */
package com.zenrania.changers.domain.model.allianzworldrun

import com.zenrania.changers.identity.Identifiable
import java.io.Serializable

data class AllianzWorldRunInfo(
    override val id: Long? = null,
    val name: String? = null,
    val slug: String? = null,
    val connected: Boolean? = null,
    val scopes: List<String>? = null,
    val url: String? = null
) : Identifiable, Serializable
