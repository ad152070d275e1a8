/*
 * Adds Hilt injection to a DonationProgressFragment subclass and injects it as a
 * TreePlantingWidgetFragment through HomeFragmentInjectorAlt. The first onAttach, whichever
 * overload runs, wraps the base context and triggers inject. inject gets the fragment component
 * from a FragmentComponentManager that is created only once. Once attached, getContext hands out
 * the wrapper, layout inflaters are rebuilt on a fragment-bound context, and view models are
 * created through a Hilt-aware factory.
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

public abstract class HomeHiltFragmentAlt extends DonationProgressFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    /**
     * Volatile so that readers outside the lock see a manager that is fully constructed.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Guards inject so it runs at most once per instance, no matter how many attaches occur.
     */
    private boolean injected = false;

    private void injectIfNeeded() {
        // A non-null wrapper means this instance was already wrapped and injected, so a second
        // attach does nothing here.
        if (contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            // Lock taken only while the manager is still missing; later calls return the field
            // without synchronizing.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        // Overridable hook that componentManager calls at most once to build the manager.
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before the entry point is reached, so an exception thrown during injection still
            // leaves the flag true.
            injected = true;
            ((HomeFragmentInjectorAlt) generatedComponent())
                    .inject((TreePlantingWidgetFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null until an onAttach has created the wrapper.
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so that Hilt view models are supplied and all others fall
        // back to it.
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
        // A later attach must resolve to the same activity as the existing wrapper; reattaching to
        // a different activity fails the check.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        injectIfNeeded();
    }
}
