// Stand-in for Pusher Beams: see com.pusher.pushnotifications.PushNotifications.
package com.pusher.pushnotifications.auth;

import java.util.Map;

/**
 * Holds headers for token requests.
 */
public class AuthData {
    private final Map<String, String> headers;

    public AuthData(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
