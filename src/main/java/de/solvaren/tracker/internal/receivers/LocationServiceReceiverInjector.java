/*
 * Static setters that each assign one injected field of a LocationServiceReceiver, with no order
 * required between them.
 */
package de.solvaren.tracker.internal.receivers;

import dagger.internal.InjectedFieldSignature;

import de.solvaren.tracker.device.LocationSettingsResolver;
import de.solvaren.tracker.control.TrackingController2;

import e.g_2;

public final class LocationServiceReceiverInjector implements g_2<LocationServiceReceiver> {
    public LocationServiceReceiverInjector() {
    }

    @InjectedFieldSignature("de.solvaren.tracker.internal.receivers.LocationServiceReceiver.locationServiceManager")
    public static void injectLocationServiceManager(LocationServiceReceiver instance, LocationSettingsResolver locationServiceManager) {
        instance.locationServiceManager = locationServiceManager;
    }

    @InjectedFieldSignature("de.solvaren.tracker.internal.receivers.LocationServiceReceiver.stateController")
    public static void injectStateController(LocationServiceReceiver instance, TrackingController2 stateController) {
        instance.stateController = stateController;
    }
}
