/*
 * Adds Hilt injection to a DonationProgressFragment subclass and injects it as a
 * DonationWidgetFragment through HomeFragmentInjector. The first onAttach, through either
 * overload, wraps the base context and calls inject, which takes the fragment component from a
 * FragmentComponentManager built once on demand. After that, getContext returns the wrapper,
 * inflaters use a context bound to this fragment, and view models come from a Hilt-aware factory.
 */
package com.zenrania.changers.hilt.homefragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.view.home.DonationProgressFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HomeHiltFragment extends DonationProgressFragment implements GeneratedComponentManagerHolder {

	private ContextWrapper contextWrapper;
	private volatile FragmentComponentManager componentManager;
	private final Object componentLock = new Object();
	/**
	 * Flipped before injecting, so repeated calls, and calls made after a failed injection, do
	 * nothing.
	 */
	private boolean injected = false;

	private void injectIfNeeded() {
		// The wrapper doubles as the attach marker: once it is set, later attaches skip both the
		// wrapping and the injection.
		if (contextWrapper == null) {
			this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			inject();
		}
	}

	@Override
	public final FragmentComponentManager componentManager() {
		if (componentManager == null) {
			// Only the caller holding the lock creates the manager; the second null test catches a
			// manager built while this caller waited.
			synchronized (componentLock) {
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
			((HomeFragmentInjector) generatedComponent())
					.inject((DonationWidgetFragment) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public Context getContext() {
		// Null before the first attach, because the wrapper is only created there.
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Hilt's factory serves the view models it knows and falls back to the superclass factory
		// for the rest.
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		injectIfNeeded();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
		return LayoutInflater.from(
				FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = contextWrapper;
		// If a wrapper already exists, the activity it resolves to must be the same one passed
		// here; otherwise the state check fails.
		Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		injectIfNeeded();
	}
}
