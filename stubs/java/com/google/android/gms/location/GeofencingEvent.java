// Stand-in for Google Play services under Robolectric (no services process): see PlayServicesDevice.
// The device puts the transition, the fence's request id and the location into the intent it
// sends (or only an error code), and fromIntent reads them back.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the stub's own extras, not Play services' intent format, so only intents made by toIntent
 * or toErrorIntent give a full event.
 */
public final class GeofencingEvent {
    private static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.extra.GEOFENCE_ERROR_CODE";
    private static final String EXTRA_TRANSITION = "com.google.android.gms.location.extra.GEOFENCE_TRANSITION";
    private static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.extra.GEOFENCE_REQUEST_IDS";
    private static final String EXTRA_LOCATION = "com.google.android.gms.location.extra.TRIGGERING_LOCATION";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> geofences = new ArrayList<>();
    private final Location triggeringLocation;

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        List<String> requestIds = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (requestIds != null) {
            for (String requestId : requestIds) {
                // Each triggering Geofence is rebuilt from its request id only, so its region,
                // transitions and expiration are left at their defaults.
                geofences.add(new Geofence.Builder().setRequestId(requestId).build());
            }
        }
        triggeringLocation = intent.getParcelableExtra(EXTRA_LOCATION);
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    static Intent toIntent(int transition, Geofence geofence, Location location) {
        return new Intent()
                .putExtra(EXTRA_TRANSITION, transition)
                .putStringArrayListExtra(EXTRA_REQUEST_IDS, new ArrayList<>(Collections.singletonList(geofence.requestId)))
                .putExtra(EXTRA_LOCATION, location);
    }

    static Intent toErrorIntent(int errorCode) {
        return new Intent().putExtra(EXTRA_ERROR_CODE, errorCode);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return geofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
