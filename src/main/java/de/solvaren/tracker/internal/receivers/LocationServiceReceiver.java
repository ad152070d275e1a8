/*
 * Reacts to location-provider changes by reading whether GPS is on. It then asks the tracking
 * controller to turn tracking off or on, with the LOCATION_SERVICE reason. Two flags remember
 * which direction was requested last. Repeated broadcasts with the same GPS state therefore cause
 * no further requests while the same receiver instance handles them.
 */
package de.solvaren.tracker.internal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import de.solvaren.tracker.device.LocationSettingsResolver;
import de.solvaren.tracker.entry.TrackerComponentHolder;
import de.solvaren.tracker.control.TrackingStateController;
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking;

import javax.inject.Inject;

public final class LocationServiceReceiver extends BroadcastReceiver {
    @Inject
    protected TrackingStateController stateController;

    @Inject
    protected LocationSettingsResolver locationServiceManager;

    // Keep each change of the location setting from being reported twice
    private boolean locationEnabledNotified = false;
    private boolean locationDisabledNotified = false;

    /**
     * Trace from a fresh instance: GPS off calls requestTrackingOff and sets
     * locationDisabledNotified, and a second off does nothing. GPS on then calls requestTrackingOn
     * and clears locationDisabledNotified, so the next off is reported again.
     */
    private void handleLocationStateChange() {
        boolean gpsEnabled = locationServiceManager.isGpsEnabled();
        ToggleTracking.Reason reason = ToggleTracking.Reason.LOCATION_SERVICE;

        if (!gpsEnabled && !locationDisabledNotified) {
            stateController.requestTrackingOff(reason);

            locationDisabledNotified = true;
            locationEnabledNotified = false;
        } else if (gpsEnabled && !locationEnabledNotified) {
            stateController.requestTrackingOn(reason);

            locationEnabledNotified = true;
            locationDisabledNotified = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            // Injection must come before handleLocationStateChange, which reads both injected
            // fields.
            TrackerComponentHolder.getTracker().inject(this);

            handleLocationStateChange();
        }
    }
}
