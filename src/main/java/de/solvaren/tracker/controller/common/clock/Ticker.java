/*
 * Single-method callback; implementers act on each tick() call.
 */
package de.solvaren.tracker.controller.common.clock;

public interface Ticker {

    void tick();

}
