// Stand-in for Pusher Beams: fetches the user's Beams token from the app's backend URL with the
// headers the app supplies (a GET answered with {"token": "..."}).
package com.pusher.pushnotifications.auth;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a GET to authUrl with the app's headers and returns the "token" field of a 2xx JSON reply.
 */
public class BeamsTokenProvider {
    private final String authUrl;
    private final AuthDataGetter authDataGetter;

    public BeamsTokenProvider(String authUrl, AuthDataGetter authDataGetter) {
        this.authUrl = authUrl;
        this.authDataGetter = authDataGetter;
    }

    /**
     * userId goes unsent here, while Beams adds it as a user_id query parameter.
     */
    public String fetchToken(String userId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(authUrl).openConnection();
        try {
            for (Map.Entry<String, String> header : authDataGetter.getAuthData().getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("Beams token request failed: " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
            }
        } finally {
            connection.disconnect();
        }
    }
}
