/*
 * Exception thrown with a fixed message when a token is empty.
 */
package com.zenrania.changers.data.repository.shared

class EmptyTokenException : Exception("Token cannot be empty")
