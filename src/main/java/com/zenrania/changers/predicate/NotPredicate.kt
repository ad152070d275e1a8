/*
 * Inverts another predicate's result; Predicate.negate builds it.
 */
package com.zenrania.changers.predicate

class NotPredicate<T>(
    val inner: Predicate<T>
) : Predicate<T>() {
    override fun test(t: T): Boolean = !inner.test(t)
}
