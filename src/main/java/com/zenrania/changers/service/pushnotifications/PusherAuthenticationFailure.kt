package com.zenrania.changers.service.pushnotifications

/**
 * Represents an authentication exception that occurs during the authentication with the Pusher server.
 */
class PusherAuthenticationFailure(
                                message: String?,
                                innerException: Exception?) : Exception(message, innerException)
