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

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injection base for the duration picker bottom sheet: wraps the fragment's context and injects
 * the fragment once, on first attach.
 */
public abstract class InjectableBottomSheetFragment extends BottomSheetDialogFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Guards the one-time creation in componentManager(). componentManager is volatile so other threads see the
   * manager only once it is fully built.
   */
  private final Object componentLock = new Object();
  private volatile FragmentComponentManager componentManager;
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
    // Fails unless this is the first attach or FragmentComponentManager.findActivity(baseContext) is this same activity.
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
   * Both onAttach overloads can run for one attach. The null check wraps the context and injects
   * only on the first.
   */
  private void initContext() {
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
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
    // Views of this fragment inflate through FragmentComponentManager.createContextWrapper(inflater, this) rather than the plain inflater.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before inject runs, so a re-entrant call cannot inject twice.
      injected = true;
      ((FragmentInjector) generatedComponent()).inject((DurationPickerDialogFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
