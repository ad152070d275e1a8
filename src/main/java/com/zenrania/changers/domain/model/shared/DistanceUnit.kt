/*
 * Kilometer and mile units keyed by integer code; fromCode throws NoSuchElementException for an
 * unknown code.
 */
package com.zenrania.changers.domain.model.shared

enum class DistanceUnit(val code: Int) {
    KM(0), MI(1);

    companion object {
        fun fromCode(code: Int) = values().first { it.code == code }
    }
}
