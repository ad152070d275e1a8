/*
 * Dagger factory for FlavorInitializer that sends every request to OnboardingModule's provider
 * method and rejects a null result.
 */
package com.zenrania.changers.presentation.onboarding;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlavorInitializerProvider implements Factory<FlavorInitializer> {
    /**
     * Holder idiom: class initialization creates the instance on the first getInstance call.
     */
    private static final class Holder {
        private static final FlavorInitializerProvider INSTANCE = new FlavorInitializerProvider();
    }

    public static FlavorInitializerProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static FlavorInitializer provideInstance() {
        return Preconditions.checkNotNullFromProvides(OnboardingModule.INSTANCE.provideFlavorInitializer());
    }

    @Override
    public FlavorInitializer get() {
        return provideInstance();
    }
}
