package com.zenrania.changers.domain.model.manualentry

import java.io.Serializable

/**
 * An airport a plane trip starts or ends at; only the coordinates are used for the distance, the
 * rest labels it in the search list.
 */
data class Airport(
    val name: String? = null,
    val iataCode: String? = null,
    val municipality: String? = null,
    val isoRegion: String? = null,
    val isoCountry: String? = null,
    val localCode: String? = null,
    val keywords: String? = null,
    val latitudeDeg: Double = 0.0,
    val longitudeDeg: Double = 0.0
) : Serializable
