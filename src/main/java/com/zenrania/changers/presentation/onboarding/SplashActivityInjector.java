/*
 * Activity-component entry point whose single inject method fills the injected members of a
 * SplashActivityAuto instance.
 */
package com.zenrania.changers.presentation.onboarding;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(
        topLevelClass = SplashActivityAuto.class

)
@dagger.hilt.internal.GeneratedEntryPoint
public interface SplashActivityInjector {
    void inject(SplashActivityAuto splashActivityAuto);
}
