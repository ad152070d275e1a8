/*
 * Right case of Either, wrapping a value of type B.
 */
package com.zenrania.changers.domain.model.shared

class Right<B>(val value: B) : Either<Nothing, B>()
