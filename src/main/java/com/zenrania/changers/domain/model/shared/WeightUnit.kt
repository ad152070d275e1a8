/*
 * Kilogram and pound units keyed by integer code; fromCode throws for an unknown code.
 */
package com.zenrania.changers.domain.model.shared

enum class WeightUnit(val code: Int) {
    KG(0), LB(1);

    companion object {
        fun fromCode(code: Int) = values().first { it.code == code }
    }
}
