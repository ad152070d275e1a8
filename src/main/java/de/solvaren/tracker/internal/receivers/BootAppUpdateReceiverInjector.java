/*
 * Sets the stateController field of a BootAppUpdateReceiver from outside the receiver, through a
 * static call.
 */
package de.solvaren.tracker.internal.receivers;

import dagger.internal.InjectedFieldSignature;

import de.solvaren.tracker.control.TrackingController2;

import e.g_2;

public final class BootAppUpdateReceiverInjector implements g_2<BootAppUpdateReceiver> {
    public BootAppUpdateReceiverInjector() {
    }

    @InjectedFieldSignature("de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver.stateController")
    public static void injectStateController(BootAppUpdateReceiver instance, TrackingController2 stateController) {
        instance.stateController = stateController;
    }
}
