// Stand-in for Pusher Beams: see PushNotifications.
package com.pusher.pushnotifications;

/**
 * Holds the message and cause of a failed call.
 */
public class PusherCallbackError {
    private final String message;
    private final Throwable cause;

    public PusherCallbackError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
