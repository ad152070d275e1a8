/*
 * Base for composable tests: and, or and negate wrap this instance in a combinator without
 * evaluating anything yet.
 */
package com.zenrania.changers.predicate

abstract class Predicate<T> {
    abstract fun test(t: T): Boolean
    infix fun and(other: Predicate<T>): Predicate<T> = AndPredicate(this, other)
    infix fun or(other: Predicate<T>): Predicate<T> = OrPredicate(this, other)
    fun negate(): NotPredicate<T> = NotPredicate(this)
}
