// Stand-in for Pusher Beams (push needs Firebase Messaging and Pusher's servers, absent under
// Robolectric): start records the instance, setUserId fetches the user's token through the app's
// token provider on a background thread and reports to the callback; no messages arrive.
package com.pusher.pushnotifications;

import android.content.Context;

import com.pusher.pushnotifications.auth.BeamsTokenProvider;
import com.pusher.pushnotifications.internal.DeviceStateStore;

public final class PushNotifications {
    private static DeviceStateStore store;

    public static void start(Context context, String instanceId) {
        store = new DeviceStateStore(context.getApplicationContext());
        store.addInstanceId(instanceId);
    }

    public static void setUserId(String userId, BeamsTokenProvider tokenProvider, BeamsCallback<Void, PusherCallbackError> callback) {
        new Thread(() -> {
            try {
                tokenProvider.fetchToken(userId);
                store().setUserId(userId);
                callback.onSuccess();
            } catch (Exception e) {
                callback.onFailure(new PusherCallbackError(String.valueOf(e.getMessage()), e));
            }
        }).start();
    }

    public static void clearDeviceInterests() {
        store().clearInterests();
    }

    public static void clearAllState() {
        store().clear();
    }

    private static DeviceStateStore store() {
        if (store == null) {
            throw new IllegalStateException("PushNotifications.start must be called first");
        }
        return store;
    }
}
