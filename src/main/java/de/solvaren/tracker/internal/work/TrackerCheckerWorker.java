package de.solvaren.tracker.internal.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solvaren.tracker.callback.EventDispatcher;
import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.entry.TrackerComponentHolder;
import de.solvaren.tracker.internal.core.events.concrete.WorkEvent;

import javax.inject.Inject;

/**
 * Periodic work that posts a tracker checker event
 */
public final class TrackerCheckerWorker extends Worker {
    @Inject
    protected EventDispatcher messenger;

    @Inject
    protected SyncedClock timeController;

    /**
     * Injection happens in the constructor, so messenger and timeController are set before doWork
     * runs.
     */
    public TrackerCheckerWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        TrackerComponentHolder.getTracker().inject(this);
    }

    private void postCheckEvent() {
        // The time is read when the work runs, not when it was enqueued.
        long timeStamp = this.timeController.now();
        WorkEvent checkEvent = new WorkEvent(timeStamp, "TrackerChecker");
        this.messenger.dispatch(checkEvent);
    }

    @NonNull
    @Override
    public Result doWork() {
        this.postCheckEvent();
        // Always reports success; no path asks WorkManager to retry.
        return Result.success();
    }
}
