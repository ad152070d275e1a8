/*
 * Adds Hilt field injection to a ChallengeScreenFragment subclass. The first onAttach, through
 * either overload, wraps the host context and then injects the instance as a HomeWheelFragment
 * using the fragment component, which comes from a lazily built FragmentComponentManager. After
 * that, getContext returns the wrapper, layout inflaters are built on a context bound to this
 * fragment, and view models come from a Hilt-aware factory.
 */
package com.zenrania.changers.hilt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.ui.base.ChallengeScreenFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltFragment extends ChallengeScreenFragment implements GeneratedComponentManagerHolder {

	/**
	 * Stays null until the first attach, so getContext returns null before then; its null check
	 * also marks whether attach work is still pending.
	 */
	private ContextWrapper contextWrapper;
	/**
	 * Volatile so that a manager assigned inside the lock is seen fully built by threads that read
	 * it without locking.
	 */
	private volatile FragmentComponentManager componentManager;
	private final Object componentLock = new Object();
	private boolean injected = false;

	private void injectIfNeeded() {
		if (contextWrapper == null) {
			// Whichever onAttach overload runs first creates the wrapper and injects; the null
			// check turns the later call into a no-op.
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
		// Double-checked locking: the unlocked test skips the lock once the field is set, and the
		// locked test stops two racing callers from each building a manager.
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		injectIfNeeded();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
		return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
	}

	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	protected void inject() {
		if (!injected) {
			// Set before the call, so if injection throws, later calls still skip it.
			injected = true;
			((HiltFragmentInjector) generatedComponent()).inject(
					(HomeWheelFragment) UnsafeCasts.unsafeCast(this));
		}
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = contextWrapper;
		// A repeated attach must come from the same activity the existing wrapper belongs to; a
		// different activity fails the check with this message.
		Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		injectIfNeeded();
	}

}
