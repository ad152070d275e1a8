/*
 * Holds two nullable flags, about and results, as a Serializable value.
 */
package com.zenrania.changers.domain.model.statistics

import java.io.Serializable

data class PrivacySettings(
    val about: Boolean? = null,
    val results: Boolean? = null
) : Serializable
