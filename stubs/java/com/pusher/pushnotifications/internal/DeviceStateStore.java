// Stand-in for Pusher Beams: the device state (started instance ids, user id, interests) kept in
// shared preferences.
package com.pusher.pushnotifications.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps instance ids, user id and interests in one private preferences file, which clear empties.
 */
public class DeviceStateStore {
    private final SharedPreferences prefs;

    public DeviceStateStore(Context context) {
        prefs = context.getSharedPreferences("com.pusher.pushnotifications.PushNotificationsInstances", Context.MODE_PRIVATE);
    }

    public Set<String> getInstanceIds() {
        return new HashSet<>(prefs.getStringSet("instanceIds", new HashSet<>()));
    }

    public void addInstanceId(String instanceId) {
        Set<String> ids = getInstanceIds();
        ids.add(instanceId);
        prefs.edit().putStringSet("instanceIds", ids).apply();
    }

    public void setUserId(String userId) {
        prefs.edit().putString("userId", userId).apply();
    }

    public void clearInterests() {
        prefs.edit().remove("interests").apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
