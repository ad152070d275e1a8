/*
 * Sets the flavorInitializer field of SplashActivityAuto. injectMembers asks the stored provider
 * for a value on every call and passes it to the static setter. That setter can also be called
 * directly with an existing FlavorInitializer, without going through a provider.
 */
package com.zenrania.changers.presentation.onboarding;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class SplashActivityMembersInjector implements MembersInjector<SplashActivityAuto> {
    private final Provider<FlavorInitializer> flavorInitializerProvider;

    public SplashActivityMembersInjector(Provider<FlavorInitializer> flavorInitializerProvider) {
        this.flavorInitializerProvider = flavorInitializerProvider;
    }

    public static MembersInjector<SplashActivityAuto> create(Provider<FlavorInitializer> flavorInitializerProvider) {
        return new SplashActivityMembersInjector(flavorInitializerProvider);
    }

    @Override
    public void injectMembers(SplashActivityAuto instance) {
        injectFlavorInitializer(instance, this.flavorInitializerProvider.get());
    }

    @InjectedFieldSignature("com.zenrania.changers.presentation.onboarding.SplashActivityAuto.flavorInitializer")
    public static void injectFlavorInitializer(SplashActivityAuto instance, FlavorInitializer flavorInitializer) {
        // A direct field write, so flavorInitializer must be visible from this package; the
        // annotation above records which field is set.
        instance.flavorInitializer = flavorInitializer;
    }
}
