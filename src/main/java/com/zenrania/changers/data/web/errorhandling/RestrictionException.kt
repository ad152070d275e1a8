/*
 * Sealed base for restriction errors, so its subclasses must be declared in this module and
 * package.
 */
package com.zenrania.changers.data.web.errorhandling

sealed class RestrictionException(message: String? = null) : Throwable(message)
