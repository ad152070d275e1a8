package de.solvaren.tracker.clock;

/**
 * Abstraction over the clocks used to create synchronized values.
 */
public interface ClockSource {

    /**
     * Returns the current elapsed time.
     *
     * @return elapsed milliseconds.
     */
    long getElapsedMillis();

    /**
     * Returns the current wall-clock time.
     *
     * @return wall-clock milliseconds.
     */
    long getEpochMillis();

}
