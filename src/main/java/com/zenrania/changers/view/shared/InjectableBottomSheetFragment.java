package com.zenrania.changers.view.shared;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.i.d.g_2;

import e.m.h.f_2;
import e.m.h.i_2;

/**
 * Injection base for the duration picker bottom sheet: wraps the fragment's context and injects
 * the fragment once, on first attach.
 */
public abstract class InjectableBottomSheetFragment extends BottomSheetDialogFragment
    implements e.m.h.d_2 {
  /**
   * Guards the one-time creation in X1. componentManager is volatile so other threads see the
   * manager only once it is fully built.
   */
  private final Object componentLock = new Object();
  private volatile g_2 componentManager;
  /**
   * Stops a second inject when the fragment attaches again. It is set only on the attach path.
   */
  private boolean injected = false;
  private ContextWrapper baseContext;

  @CallSuper
  @MainThread
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = baseContext;
    // Fails unless this is the first attach or g_2.d(baseContext) is this same activity.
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
   * Both onAttach overloads can run for one attach. The null check wraps the context and injects
   * only on the first.
   */
  private void initContext() {
    if (baseContext == null) {
      baseContext = g_2.b(super.getContext(), this);
      injectIfNeeded();
    }
  }

  @Override
  public Context getContext() {
    // Null until the first attach, since baseContext is set only in initContext.
    return baseContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views of this fragment inflate through g_2.c(inflater, this) rather than the plain inflater.
    return LayoutInflater.from(g_2.c(inflater, this));
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before inject runs, so a re-entrant call cannot inject twice.
      injected = true;
      ((FragmentInjector) e1()).inject((DurationPickerDialogFragment) i_2.a(this));
    }
  }

  @Override
  public final Object e1() {
    return X1().e1();
  }

  @Override
  public final g_2 X1() {
    // The second check inside the lock keeps two racing threads from each creating a manager.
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
