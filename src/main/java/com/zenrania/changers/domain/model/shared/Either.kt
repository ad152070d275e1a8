/*
 * Sealed two-way result type, covariant in both sides, with Left and Right as its cases.
 */
package com.zenrania.changers.domain.model.shared

sealed class Either<out A, out B> {
}
