/*
 * Sets up Hilt injection for TeamTypeLeaderboardFragment on top of LeaderboardFragment. The first
 * onAttach stores a wrapped context. Then inject() obtains the fragment component from
 * componentManager() and hands this fragment to TeamTypeLeaderboardFragmentInjector to fill its
 * fields. After that, getContext returns the wrapped context and inflaters are wrapped the same
 * way. The fields componentContext, componentManager and injected are the shared state that keeps
 * each of these steps to a single run per instance.
 */
package com.zenrania.changers.view.challenge.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

abstract public class Hilt_TeamTypeLeaderboardFragment extends LeaderboardFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Injecting inside the null check ties it to the first attach; a later attach skips both the
      // wrapping and the injection.
      inject();
    }
  }

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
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
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    // Subclasses may override this to supply a different manager; componentManager() calls it at
    // most once.
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Hilt injects the {@link com.zenrania.changers.view.challenge.leaderboard.TeamTypeLeaderboardFragment}.
   */
  protected void inject() {
    if (!injected) {
      // The flag is set first. Then the component is cast to the injector interface, and this
      // instance to TeamTypeLeaderboardFragment, the type the injector expects.
      injected = true;
      ((TeamTypeLeaderboardFragmentInjector) generatedComponent()).inject(((TeamTypeLeaderboardFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this);
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(
        dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(
            super.onGetLayoutInflater(savedInstanceState), this));
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // If componentContext already exists, its activity must be this same activity; otherwise the
    // state check throws with the message below.
    dagger.hilt.internal.Preconditions.checkState(
        componentContext == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach "
            + "called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
  }
}
