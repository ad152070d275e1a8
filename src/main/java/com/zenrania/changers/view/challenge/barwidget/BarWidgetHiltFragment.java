/*
 * Adds Hilt injection to a ChallengeFragment subclass and injects it as a CurrentChallengeFragment
 * through BarWidgetInjector. The first onAttach, through either overload, wraps the host context
 * and calls inject, which takes the fragment component from a FragmentComponentManager built once
 * on demand. After that, getContext returns the wrapper, inflaters use a context tied to this
 * fragment, and view models come through a Hilt-aware factory.
 */
package com.zenrania.changers.view.challenge.barwidget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.view.challenge.widget.ChallengeFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BarWidgetHiltFragment extends ChallengeFragment implements GeneratedComponentManagerHolder {

	/**
	 * Null until the first attach; both getContext and the pending-attach check depend on it.
	 */
	private ContextWrapper contextWrapper;
	private volatile FragmentComponentManager componentManager;
	private final Object componentLock = new Object();
	/**
	 * Prevents a second injection even when inject is called again directly or by a subclass
	 * override.
	 */
	private boolean injected = false;

	private void injectIfNeeded() {
		if (contextWrapper == null) {
			// Wraps the context the superclass reports, so the wrapper always sits on top of the
			// real host context.
			this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			inject();
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public Context getContext() {
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public final FragmentComponentManager componentManager() {
		if (componentManager == null) {
			synchronized (componentLock) {
				// Rechecked under the lock so two threads racing past the outer test cannot both
				// create a manager.
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	protected void inject() {
		if (!injected) {
			injected = true;
			((BarWidgetInjector) generatedComponent()).inject(
					(CurrentChallengeFragment) UnsafeCasts.unsafeCast(this));
		}
	}

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		injectIfNeeded();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
		// Rebuilds the inflater on a context that refers to this fragment, so inflated views see
		// it instead of the plain host context.
		return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = contextWrapper;
		// When a wrapper exists, the activity it resolves to must match this one; attaching to
		// another activity makes the check fail.
		Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		injectIfNeeded();
	}

}
