package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services under Robolectric, where the phone's services process does
 * not exist. This "device" keeps what the clients of this package register (location callbacks,
 * geofences, activity transition requests) and is fed from outside, by a test or the start command:
 * <ul>
 * <li>{@link #feedLocation}: becomes the last location, goes to every LocationCallback on its
 * looper, and fires the PendingIntent of each geofence it enters or leaves (initial trigger
 * included);</li>
 * <li>{@link #feedGeofenceTransition} / {@link #feedGeofenceError}: fire a registered geofence's
 * PendingIntent directly (e.g. a dwell) or report an error to every geofence PendingIntent;</li>
 * <li>{@link #feedActivityTransition}: fires every activity transition PendingIntent whose request
 * holds that activity type and transition.</li>
 * </ul>
 * {@link #reset} forgets everything (for a new test).
 */
public final class PlayServicesDevice {
    private static Location lastLocation;
    private static final Map<LocationCallback, Handler> locationCallbacks = new LinkedHashMap<>();
    private static final Map<String, Fence> geofences = new LinkedHashMap<>();
    private static final Map<PendingIntent, TransitionUpdates> transitionUpdates = new LinkedHashMap<>();

    private PlayServicesDevice() {
    }

    public static synchronized void feedLocation(Location location) {
        lastLocation = location;
        LocationResult result = LocationResult.create(Collections.singletonList(location));
        for (Map.Entry<LocationCallback, Handler> entry : locationCallbacks.entrySet()) {
            LocationCallback callback = entry.getKey();
            entry.getValue().post(() -> callback.onLocationResult(result));
        }
        for (Fence fence : new ArrayList<>(geofences.values())) {
            locate(fence, location);
        }
    }

    public static synchronized void feedGeofenceTransition(String requestId, int transition, Location triggeringLocation) {
        Fence fence = geofences.get(requestId);
        if (fence != null && (fence.geofence.transitionTypes & transition) != 0) {
            send(fence.context, fence.pendingIntent, GeofencingEvent.toIntent(transition, fence.geofence, triggeringLocation));
        }
    }

    public static synchronized void feedGeofenceError(int errorCode) {
        for (Fence fence : geofences.values()) {
            send(fence.context, fence.pendingIntent, GeofencingEvent.toErrorIntent(errorCode));
        }
    }

    public static synchronized void feedActivityTransition(ActivityTransitionEvent event) {
        for (Map.Entry<PendingIntent, TransitionUpdates> entry : transitionUpdates.entrySet()) {
            if (entry.getValue().request.includes(event)) {
                Intent intent = new ActivityTransitionResult(Collections.singletonList(event)).toIntent();
                send(entry.getValue().context, entry.getKey(), intent);
            }
        }
    }

    public static synchronized void reset() {
        lastLocation = null;
        locationCallbacks.clear();
        geofences.clear();
        transitionUpdates.clear();
    }

    static synchronized Location getLastLocation() {
        return lastLocation;
    }

    static synchronized void addLocationCallback(LocationCallback callback, Looper looper) {
        locationCallbacks.put(callback, new Handler(looper));
    }

    static synchronized void removeLocationCallback(LocationCallback callback) {
        locationCallbacks.remove(callback);
    }

    /** As the services process does, a fence held under the same id is replaced. */
    static synchronized void addGeofences(Context context, GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.geofences) {
            Fence fence = new Fence(context, geofence, request.initialTrigger, pendingIntent);
            geofences.put(geofence.requestId, fence);
            if (lastLocation != null) {
                locate(fence, lastLocation);
            }
        }
    }

    static synchronized void removeGeofences(Iterable<String> requestIds) {
        for (String requestId : requestIds) {
            geofences.remove(requestId);
        }
    }

    static synchronized void addTransitionUpdates(Context context, ActivityTransitionRequest request, PendingIntent pendingIntent) {
        transitionUpdates.put(pendingIntent, new TransitionUpdates(context, request));
    }

    static synchronized void removeTransitionUpdates(PendingIntent pendingIntent) {
        transitionUpdates.remove(pendingIntent);
    }

    /** The services process refuses location to an app holding neither location permission. */
    static void requireLocationPermission(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
        }
    }

    /**
     * Works out whether the location lies in the fence and fires an enter or exit when that
     * changes; the first answer for a new fence fires only the transitions of its initial trigger.
     */
    private static void locate(Fence fence, Location location) {
        Geofence geofence = fence.geofence;
        if (SystemClock.elapsedRealtime() >= fence.expiresAt) {
            geofences.remove(geofence.requestId);
            return;
        }
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.latitude, geofence.longitude, distance);
        boolean inside = distance[0] <= geofence.radius;
        Boolean wasInside = fence.inside;
        fence.inside = inside;
        if (wasInside != null && wasInside == inside) {
            return;
        }
        // The transition constants and the initial trigger constants share their bits.
        int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
        if ((geofence.transitionTypes & transition) != 0 && (wasInside != null || (fence.initialTrigger & transition) != 0)) {
            send(fence.context, fence.pendingIntent, GeofencingEvent.toIntent(transition, geofence, location));
        }
    }

    /** A cancelled PendingIntent gets nothing, as from the services process. */
    private static void send(Context context, PendingIntent pendingIntent, Intent fillIn) {
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException ignored) {
        }
    }

    private static final class Fence {
        final Context context;
        final Geofence geofence;
        final int initialTrigger;
        final PendingIntent pendingIntent;
        final long expiresAt;
        Boolean inside;

        Fence(Context context, Geofence geofence, int initialTrigger, PendingIntent pendingIntent) {
            this.context = context;
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
            this.pendingIntent = pendingIntent;
            this.expiresAt = geofence.expirationDuration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + geofence.expirationDuration;
        }
    }

    private static final class TransitionUpdates {
        final Context context;
        final ActivityTransitionRequest request;

        TransitionUpdates(Context context, ActivityTransitionRequest request) {
            this.context = context;
            this.request = request;
        }
    }
}
