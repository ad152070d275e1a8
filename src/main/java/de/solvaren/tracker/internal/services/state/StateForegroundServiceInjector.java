/*
 * Static setters for the timeController and notificationServiceManager fields of
 * StateForegroundService. Each writes one field directly, and neither depends on the other being
 * called first.
 */
package de.solvaren.tracker.internal.services.state;

import dagger.internal.InjectedFieldSignature;

import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.device.NotificationChannelChecker;

import e.g_2;

public final class StateForegroundServiceInjector implements g_2<StateForegroundService> {
    public StateForegroundServiceInjector() {
    }

    @InjectedFieldSignature("de.solvaren.tracker.internal.services.state.StateForegroundService.timeController")
    public static void injectTimeController(StateForegroundService instance, SyncedClock timeController) {
        instance.timeController = timeController;
    }

    @InjectedFieldSignature("de.solvaren.tracker.internal.services.state.StateForegroundService.notificationServiceManager")
    public static void injectNotificationServiceManager(StateForegroundService instance, NotificationChannelChecker notificationServiceManager) {
        instance.notificationServiceManager = notificationServiceManager;
    }
}
