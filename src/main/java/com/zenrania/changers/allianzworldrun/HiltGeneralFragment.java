/*
 * Gives ChallengeScreenFragment subclasses Hilt field injection: on the first attach it wraps the
 * host context, gets the fragment's component from a lazily created FragmentComponentManager, and
 * injects itself as an AllianzWorldRunBannerFragment through FragmentEntryPoint. The wrapped
 * context is then what getContext returns and what layout inflation builds on, and ViewModels come
 * from Hilt's fragment factory. Neither contextWrapper nor injected is ever reset, so a fragment
 * is wrapped and injected once for its whole life.
 */
package com.zenrania.changers.allianzworldrun;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.ui.base.ChallengeScreenFragment;

public abstract class HiltGeneralFragment extends ChallengeScreenFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Null until the first attach and never cleared afterwards; getContext returns it, so
     * getContext gives null before then.
     */
    private ContextWrapper contextWrapper;

    /** Whether the fragment has been injected yet. */
    private boolean injected = false;

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A second attach must land in the same activity as the first; a different activity fails
        // this check with the message below instead of reusing a wrapper tied to the old host.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        injectIfNeeded();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
    }

    /**
     * Both onAttach overloads reach here; the wrapper is assigned before inject() runs, so
     * getContext is already non-null while fields are injected.
     */
    private void injectIfNeeded() {
        // Wraps the context and injects only on the first attach.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    private final Object componentLock = new Object();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    /**
     * Returns the component managing dependencies associated to this fragment.
     */
    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: once set, the volatile read skips the lock, and the second check
        // under componentLock keeps two threads from each building and storing a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment use an inflater built from FragmentComponentManager.createContextWrapper rather than the host's.
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /** Returns the component manager for this fragment. */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    /**
     * Injects the Fragment.
     */
    protected void inject() {
        // Guards direct calls to this overridable method as well, since injectIfNeeded only checks
        // the wrapper.
        if (!injected) {
            injected = true;
            FragmentEntryPoint injector = (FragmentEntryPoint) generatedComponent();
            // The result must be a AllianzWorldRunBannerFragment or this cast throws ClassCastException.
            AllianzWorldRunBannerFragment fragment = (AllianzWorldRunBannerFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.inject2(fragment);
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
        // Hands the default factory to Hilt's fragment factory, which falls back to it for
        // ViewModels that Hilt does not bind.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
