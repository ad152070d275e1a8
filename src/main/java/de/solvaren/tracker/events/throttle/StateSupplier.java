/*
 * Dagger-style factory that builds a new RateLimiter on every get call. The factory itself is one
 * shared instance, created lazily through a nested holder class.
 */
package de.solvaren.tracker.events.throttle;

import dagger.internal.Factory;

public final class StateSupplier implements Factory<RateLimiter> {

    public static StateSupplier getInstance() {
        return SingletonHolder.instance;
    }

    public static RateLimiter createState() {
        return new RateLimiter();
    }

    @Override
    public RateLimiter get() {
        return createState();
    }

    private static final class SingletonHolder {

        private static final StateSupplier instance = new StateSupplier();

    }

}
