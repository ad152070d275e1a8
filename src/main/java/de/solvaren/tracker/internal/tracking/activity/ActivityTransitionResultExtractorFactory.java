/*
 * Supplies ActivityTransitionResultExtractor objects through one shared factory instance held by a
 * nested holder class.
 */
package de.solvaren.tracker.internal.tracking.activity;

import dagger.internal.Factory;

/**
 * Factory for {@link ActivityTransitionResultExtractor}.
 */
public final class ActivityTransitionResultExtractorFactory implements Factory<ActivityTransitionResultExtractor> {
    public static ActivityTransitionResultExtractorFactory getInstance() {
        return ActivityTransitionResultExtractorFactory.Holder.INSTANCE;
    }

    public static ActivityTransitionResultExtractor newInstance() {
        return new ActivityTransitionResultExtractor();
    }

    @Override
    public ActivityTransitionResultExtractor get() {
        // Builds a new extractor on every call; this factory caches nothing itself.
        return newInstance();
    }

    /**
     * The JVM initializes Holder only on the first getInstance call, and class initialization runs
     * once. INSTANCE is therefore built lazily and exactly once, even across threads.
     */
    private static final class Holder {
        private static final ActivityTransitionResultExtractorFactory INSTANCE = new ActivityTransitionResultExtractorFactory();

        private Holder() {
        }
    }
}
