package de.solvaren.tracker.internal.work;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import de.solvaren.tracker.settings.TrackerState;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scheduler for tracker checker work
 */
@Singleton
public final class TrackerCheckerScheduler {
    private final WorkManager workManager;

    private final TrackerState trackerState;

    @Inject
    public TrackerCheckerScheduler(WorkManager workManager, TrackerState trackerState) {
        this.workManager = workManager;
        this.trackerState = trackerState;
    }

    /**
     * A stored value below 1 is reset to 1 and forces REPLACE. Otherwise KEEP leaves already
     * enqueued work as it is. For example, 0 becomes 1 with REPLACE, while 3 stays with KEEP.
     */
    private ExistingPeriodicWorkPolicy resolvePolicy() {
        int exampleInterval = this.trackerState.getBatchSize();
        ExistingPeriodicWorkPolicy policy = ExistingPeriodicWorkPolicy.KEEP;
        if (exampleInterval < 1) {
            this.trackerState.setBatchSize(1);
            policy = ExistingPeriodicWorkPolicy.REPLACE;
        }
        return policy;
    }

    private PeriodicWorkRequest buildRequest() {
        // The work repeats every 30 minutes with a 15 minute flex window, so each run falls in the
        // last 15 minutes of its period.
        return new PeriodicWorkRequest.Builder(TrackerCheckerWorker.class,
                30L,
                TimeUnit.MINUTES,
                15L,
                TimeUnit.MINUTES)
                .build();
    }

    public void schedule () {
        PeriodicWorkRequest workRequest = this.buildRequest();
        // resolvePolicy may write to trackerState, so calling schedule can change the stored
        // value.
        ExistingPeriodicWorkPolicy policy = this.resolvePolicy();

        // cancel uses the same unique name, and the two must stay identical or cancel misses this
        // work.
        this.workManager.enqueueUniquePeriodicWork(
                "solvaren_tracker_tracker_checker_work",
                policy,
                workRequest);
    }

    public void cancel() {
        this.workManager.cancelUniqueWork("solvaren_tracker_tracker_checker_work");
    }
}
