package de.solvaren.tracker.internal.work;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solvaren.tracker.bus.BatteryBusEvent;
import de.solvaren.tracker.callback.EventDispatcher;
import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.entry.TrackerComponentHolder;
import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.battery.BatteryEventFactory;
import de.solvaren.tracker.internal.core.events.batch.Battery;
import de.solvaren.tracker.internal.core.events.batch.BatterySettings;
import de.solvaren.tracker.internal.core.events.concrete.WorkEvent;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Periodic work that posts a battery checker event and the current battery state
 */
public class BatteryCheckerWorker extends Worker {
    @Inject
    protected EventDispatcher messenger;

    @Inject
    protected Application application;

    @Inject
    protected EventPublisher eventBus;

    @Inject
    protected SyncedClock timeController;

    @Inject
    @Named("BatteryChange")
    protected IntentFilter batteryIntentFilter;

    @Inject
    protected BatteryEventFactory batteryReader;

    /**
     * Injection happens in the constructor, so every field is set before WorkManager can call
     * doWork.
     */
    public BatteryCheckerWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        TrackerComponentHolder.getTracker().inject(this);
    }

    private void postCheckEvent(long timestamp) {
        WorkEvent checkEvent = new WorkEvent(timestamp, "BatteryChecker");
        this.messenger.dispatch(checkEvent);
    }

    private void postBatteryEvent(long timestamp) {
        // A null receiver returns the current sticky battery broadcast
        Intent intent = this.application.registerReceiver(null, batteryIntentFilter);
        // The sticky intent can be null if no matching broadcast exists; it is passed on
        // unchanged.
        Battery battery = this.batteryReader.createBattery(timestamp, intent);
        BatterySettings settings = this.batteryReader.createBatterySettings(timestamp);
        BatteryBusEvent batteryEvent = new BatteryBusEvent(battery, settings);
        this.eventBus.post(batteryEvent);
    }

    @NonNull
    @Override
    public Result doWork() {
        // One timestamp is read and shared, so the check event and the battery event carry the
        // same time.
        long ts = this.timeController.now();
        this.postCheckEvent(ts);
        this.postBatteryEvent(ts);
        // Success is returned unconditionally; no path here reports retry or failure.
        return Result.success();
    }
}
