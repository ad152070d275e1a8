/*
 * Left case of Either, wrapping a value of type A.
 */
package com.zenrania.changers.domain.model.shared

class Left<A>(val value: A) : Either<A, Nothing>()
