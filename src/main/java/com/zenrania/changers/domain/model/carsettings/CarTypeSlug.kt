/*
 * Ties each car energy type to a fixed lowercase slug, so that free-form text can be resolved to a
 * known entry.
 */
package com.zenrania.changers.domain.model.carsettings

import java.util.Locale

enum class CarTypeSlug(val slug: String) {
    PETROL("petrol"),
    DIESEL("diesel"),
    ELECTRICITY_MIX("electricity_mix"),
    ELECTRICITY_RENEWABLE("electricity_renewable");

    companion object {
        // Matches case-insensitively after trimming; null when no entry fits
        fun fromSlug(slug: String): CarTypeSlug? {
            // Locale.US keeps lowercasing independent of the device locale; for example, " Diesel
            // " becomes "diesel" and matches DIESEL.
            val targetSlug = slug.trim().lowercase(Locale.US)
            return values().find { it.slug == targetSlug }
        }
    }
}
