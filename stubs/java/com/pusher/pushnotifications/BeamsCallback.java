// Stand-in for Pusher Beams (push needs Firebase Messaging and Pusher's servers): see PushNotifications.
package com.pusher.pushnotifications;

public interface BeamsCallback<T, E> {
    void onSuccess(T... values);

    void onFailure(E error);
}
