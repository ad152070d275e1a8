package de.solvaren.tracker.clock;

/**
 * Provides a consistent epoch timestamp by synchronizing elapsed time with wall-clock time
 * on resync calls.
 */
public final class SyncedClock {

    private final ClockSource source;
    private final Object lock = new Object();

    /**
     * The sync point: an elapsed reading and the wall-clock reading taken with it. They are only
     * written together under the lock.
     */
    private long syncedElapsed;
    private long syncedEpoch;

    /**
     * Creates a clock for the provided source and performs an initial sync.
     *
     * @param source the clock abstraction to synchronize from.
     */
    public SyncedClock(final ClockSource source) {
        this.source = source;
        // Without this first sync both offsets would be zero, and now() would return raw elapsed
        // time.
        resync();
    }

    /**
     * Returns the current elapsed time from the configured source.
     *
     * @return elapsed milliseconds.
     */
    public long getSourceElapsed() {
        return source.getElapsedMillis();
    }

    /**
     * Converts an elapsed timestamp to epoch milliseconds using the last sync point.
     *
     * @param elapsedMillis elapsed time in milliseconds.
     * @return epoch timestamp in milliseconds.
     */
    public long toEpochMillis(final long elapsedMillis) {
        // Linear mapping, e.g. synced at elapsed 1000 and epoch 50000, elapsed 1500 gives 50500.
        // Values before the sync give earlier results and are not clamped.
        synchronized (lock) {
            final long elapsedDelta = elapsedMillis - syncedElapsed;

            return syncedEpoch + elapsedDelta;
        }
    }

    /**
     * Returns the current wall-clock time from the configured source.
     *
     * @return wall-clock milliseconds.
     */
    public long getSourceEpoch() {
        return source.getEpochMillis();
    }

    /**
     * Re-establishes the sync mapping between elapsed and wall-clock time.
     */
    public void resync() {
        // Both readings are taken under the lock, so readers never combine a new elapsed value
        // with an old epoch value.
        synchronized (lock) {
            this.syncedElapsed = getSourceElapsed();
            this.syncedEpoch = getSourceEpoch();
        }
    }

    /**
     * Returns the current time derived from the elapsed clock and last sync.
     *
     * @return epoch timestamp in milliseconds.
     */
    public long now() {
        // Wall-clock changes since the last resync are ignored; only progress of the elapsed clock
        // counts.
        synchronized (lock) {
            long elapsed = getSourceElapsed() - syncedElapsed;

            return syncedEpoch + elapsed;
        }
    }

}
