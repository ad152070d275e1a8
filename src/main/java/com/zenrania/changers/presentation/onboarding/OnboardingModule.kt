/*
 * Hilt module that binds FlavorInitializer to a new, unscoped DefaultFlavorInitializer for each
 * injection in the activity component.
 */
package com.zenrania.changers.presentation.onboarding

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

@Module
@InstallIn(ActivityComponent::class)
object OnboardingModule
{
    @Provides
    fun provideFlavorInitializer(): FlavorInitializer = DefaultFlavorInitializer()
}
