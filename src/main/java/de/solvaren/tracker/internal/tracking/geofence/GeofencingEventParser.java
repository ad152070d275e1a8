package de.solvaren.tracker.internal.tracking.geofence;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.location.GeofencingEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * An instance wrapper around the static GeofencingEvent.fromIntent, so the receiver can take it as
 * an injected field.
 */
@Singleton
public final class GeofencingEventParser {
    @Inject
    public GeofencingEventParser() {}

    public GeofencingEvent fromIntent(@NonNull Intent intent) {
        return GeofencingEvent.fromIntent(intent);
    }
}
