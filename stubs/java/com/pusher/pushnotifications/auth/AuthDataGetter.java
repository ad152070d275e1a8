// Stand-in for Pusher Beams: see com.pusher.pushnotifications.PushNotifications.
package com.pusher.pushnotifications.auth;

public interface AuthDataGetter {
    AuthData getAuthData();
}
