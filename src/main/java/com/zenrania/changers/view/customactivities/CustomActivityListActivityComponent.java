/*
 * Hilt entry point installed in the activity component, through which
 * Hilt_CustomActivityListActivity injects a CustomActivityListActivity's members.
 */
package com.zenrania.changers.view.customactivities;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = CustomActivityListActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface CustomActivityListActivityComponent {
  void inject(CustomActivityListActivity customActivityListActivity);
}
