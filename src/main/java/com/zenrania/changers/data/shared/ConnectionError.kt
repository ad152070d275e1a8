/*
 * Exception type that carries a caller-supplied message about a connection failure.
 */
package com.zenrania.changers.data.shared

class ConnectionError(message: String) : Exception(message)
