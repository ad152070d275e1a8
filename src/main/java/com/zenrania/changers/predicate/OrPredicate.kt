/*
 * Joins two predicates; right is tested only when left fails, through short-circuit ||.
 */
package com.zenrania.changers.predicate

class OrPredicate<T>(
    val left: Predicate<T>,
    val right: Predicate<T>
) : Predicate<T>() {
    override fun test(t: T): Boolean = left.test(t) || right.test(t)
}
