/*
 * Adds Hilt injection to CustomActivityListActivity on top of BaseTrackingActivity. A
 * context-available listener registered in the constructor runs inject() once the activity has a
 * context. inject() gets the activity component from a lazily created ActivityComponentManager and
 * passes this instance to CustomActivityListActivityComponent. The base context is wrapped by
 * Applanga.
 */
package com.zenrania.changers.view.customactivities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.base.BaseTrackingActivity;

import dagger.hilt.internal.UnsafeCasts;

abstract public class Hilt_CustomActivityListActivity extends BaseTrackingActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_CustomActivityListActivity() {
    super();
    init();
  }

  /**
   * Runs from the constructor, so the listener is registered before the activity receives any
   * context.
   */
  private void init() {
    // Inject members as soon as a context is available.
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models requested without an explicit factory are built by Hilt's activity factory, so
    // they can receive injected dependencies.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Lazy creation under a lock with a second null check; the volatile field lets every caller
    // after the first skip the lock.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager. */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /** Hilt injects the {@link CustomActivityListActivity}. */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((CustomActivityListActivityComponent) generatedComponent()).inject(((CustomActivityListActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(com.applanga.android.Applanga.wrap(newBase));
  }
}
