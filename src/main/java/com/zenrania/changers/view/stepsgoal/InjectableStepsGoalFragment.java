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

import dagger.hilt.android.i.d.g_2;

import e.m.h.f_2;
import e.m.h.i_2;

/**
 * Injection base for the steps goal fragment: wraps the fragment's context and injects the
 * fragment once, on first attach.
 */
public abstract class InjectableStepsGoalFragment extends ExpandableFragment implements e.m.h.d_2 {
  private final Object componentLock = new Object();
  /**
   * Set once under componentLock in X1. volatile lets the unlocked first check see only a fully
   * built manager.
   */
  private volatile g_2 componentManager;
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
    // Fails unless this is the first attach or g_2.d(baseContext) is the activity now being
    // attached.
    f_2.d(
        wrapper == null ||
            g_2.d(wrapper) == activity,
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
      baseContext = g_2.b(super.getContext(), this);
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
    // This fragment's views inflate through g_2.c(inflater, this) rather than the plain inflater.
    return LayoutInflater.from(g_2.c(inflater, this));
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // Set before inject runs, so a re-entrant call cannot inject a second time.
      injected = true;
      ((StepsGoalFragmentInjector) e1()).inject((StepsGoalFragment) i_2.a(this));
    }
  }

  @Override
  public final Object e1() {
    return X1().e1();
  }

  @Override
  public final g_2 X1() {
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
  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.i.c.c_2.b(this);
  }
}
