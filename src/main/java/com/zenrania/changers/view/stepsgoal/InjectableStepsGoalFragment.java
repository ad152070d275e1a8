package com.zenrania.changers.view.stepsgoal;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.ui.base.ExpandableFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injection base for the steps goal fragment: wraps the fragment's context and injects the
 * fragment once, on first attach.
 */
public abstract class InjectableStepsGoalFragment extends ExpandableFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();
  /**
   * Set once under componentLock in componentManager(). volatile lets the unlocked first check see only a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;
  /**
   * Prevents injecting twice if the fragment attaches again. It is only written on the attach
   * path.
   */
  private boolean injected = false;
  private ContextWrapper baseContext;

  @CallSuper
  @MainThread
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = baseContext;
    // Fails unless this is the first attach or FragmentComponentManager.findActivity(baseContext) is the activity now being
    // attached.
    Preconditions.checkState(
        wrapper == null ||
            FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initContext();
  }

  @CallSuper
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
  }

  /**
   * Reached from both onAttach overloads. Only the first call wraps the context and injects,
   * because baseContext is then non-null.
   */
  private void initContext() {
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectIfNeeded();
    }
  }

  @Override
  public Context getContext() {
    // Returns null before the first attach, since only initContext sets baseContext.
    return baseContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // This fragment's views inflate through FragmentComponentManager.createContextWrapper(inflater, this) rather than the plain inflater.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // Set before inject runs, so a re-entrant call cannot inject a second time.
      injected = true;
      ((StepsGoalFragmentInjector) generatedComponent()).inject((StepsGoalFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The recheck inside the lock keeps two racing threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager for this fragment; subclasses may override it.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
