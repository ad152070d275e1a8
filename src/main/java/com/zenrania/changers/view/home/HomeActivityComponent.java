/*
 * Hilt entry point in the activity component that Hilt_HomeActivity uses to inject a
 * HomeActivity's members.
 */
package com.zenrania.changers.view.home;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = HomeActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface HomeActivityComponent {
  void inject(HomeActivity homeActivity);
}
