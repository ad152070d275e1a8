package com.zenrania.changers.view.challenge.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

/**
 * Injects TeamTypeLeaderboardFragment members once, on first attach; getContext() returns null
 * until then.
 */
abstract public class Hilt_TeamTypeLeaderboardFragment extends LeaderboardFragment implements e.m.h.d_2 {
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.i.d.g_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Both onAttach overloads reach here, so only the first call wraps the context and injects;
   * later calls do nothing.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.i.d.g_2.b(super.getContext(), this);
      inject();
    }
  }

  @Override
  public final dagger.hilt.android.i.d.g_2 X1() {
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
  protected dagger.hilt.android.i.d.g_2 createComponentManager() {
    return new dagger.hilt.android.i.d.g_2(this);
  }

  @Override
  public final Object e1() {
    return X1().e1();
  }

  /**
   * Hilt injects the {@link com.zenrania.changers.view.challenge.leaderboard.TeamTypeLeaderboardFragment}.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TeamTypeLeaderboardFragmentInjector) e1()).inject(((TeamTypeLeaderboardFragment) e.m.h.i_2.a(this)));
    }
  }

  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.i.c.c_2.b(this);
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    // Must come first: super.getContext() is null until the base fragment has attached.
    super.onAttach(context);
    initializeComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(
        dagger.hilt.android.i.d.g_2.c(
            super.onGetLayoutInflater(savedInstanceState), this));
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes only if no context is stored yet or the activity derived from it is this one; a
    // retained fragment reattached elsewhere fails.
    e.m.h.f_2.d(
        componentContext == null
            || dagger.hilt.android.i.d.g_2.d(componentContext) == activity,
        "onAttach "
            + "called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
  }
}
