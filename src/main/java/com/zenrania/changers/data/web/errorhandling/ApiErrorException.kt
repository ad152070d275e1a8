/*
 * Throwable that carries an ErrorCode in its error property and has no message.
 */
package com.zenrania.changers.data.web.errorhandling

class ApiErrorException(val error: ErrorCode) : Throwable()
