/*
 * Throwable with a fixed expired-token message and no other data.
 */
package com.zenrania.changers.data.web.errorhandling

class TokenExpiredException : Throwable("Authentication token has expired")
