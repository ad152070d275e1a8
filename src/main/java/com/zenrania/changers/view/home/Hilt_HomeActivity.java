package com.zenrania.changers.view.home;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.view.main.TopLevelActivity;

import e.m.h.i_2;

/**
 * Injects HomeActivity members once, from the first context-available callback.
 */
abstract public class Hilt_HomeActivity extends TopLevelActivity implements e.m.h.d_2 {
  private volatile dagger.hilt.android.i.d.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_HomeActivity() {
    super();
    init();
  }

  private void init() {
    // Inject members as soon as a context is available.
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            // Runs during creation once a context exists; later calls are no-ops because of the
            // injected flag.
            inject();
          }
        });
  }

  @Override
  public final dagger.hilt.android.i.d.a_2 X1() {
    // Double-checked locking: the volatile read skips the lock once set, and the inner check stops
    // two threads each creating a manager.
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
  protected dagger.hilt.android.i.d.a_2 createComponentManager() {
    return new dagger.hilt.android.i.d.a_2(this);
  }

  /** Hilt injects the {@link HomeActivity}. */
  protected void inject() {
    if (!injected) {
      // Set before injecting so a repeated or re-entrant call does nothing.
      injected = true;
      ((HomeActivityComponent) e1()).inject(((HomeActivity) i_2.a(this)));
    }
  }

  @Override
  public final Object e1() {
    return X1().e1();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.i.c.c_2.a(this);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(com.applanga.android.e_2.wrap(newBase));
  }
}
