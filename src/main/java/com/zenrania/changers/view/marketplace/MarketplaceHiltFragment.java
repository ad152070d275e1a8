/*
 * Base for MarketplaceFragment that injects its dependencies through the Hilt fragment component
 * on first attach. Both onAttach overloads call initContextWrapper, which wraps the host context
 * once and then injects. getContext and the layout inflater expose component-aware wrapped
 * contexts. The component manager is created lazily under a lock and backs generatedComponent,
 * which injection relies on.
 */
package com.zenrania.changers.view.marketplace;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.view.shared.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt of marketplace fragment
 *
 * @see BaseFragment
 */
public abstract class MarketplaceHiltFragment extends BaseFragment implements GeneratedComponentManagerHolder {

    /**
     * Null until first attach, and getContext returns this field, so getContext gives null before
     * onAttach.
     */
    private ContextWrapper contextWrapper;

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Runs only inside the null check, so injection happens on the first attach and later
            // onAttach calls change nothing here.
            injectFragment();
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

    /**
     * Built lazily by componentManager(); volatile so double-checked locking hands other threads a
     * fully constructed manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final FragmentComponentManager componentManager() {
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
     * Set before injecting, so injectFragment injects at most once per instance.
     */
    private boolean injected = false;

    /**
     * Injects the dependencies of this fragment once.
     *
     * @see MarketplaceFragmentInjector
     */
    protected void injectFragment() {
        if (!injected) {
            injected = true;
            ((MarketplaceFragmentInjector) generatedComponent()).inject((MarketplaceFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads may run for one attach; initContextWrapper's null check keeps
        // the second call from wrapping or injecting again.
        initContextWrapper();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context that wraps the base inflater's context with this fragment,
        // so views built from layouts can reach the fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @CallSuper
    @Override
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment must not be attached again to a different activity.
        ContextWrapper wrapper = contextWrapper;
        // Throws IllegalStateException when an earlier attach left a wrapper whose activity
        // differs from this one; a first attach or a reattach to the same activity passes.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initContextWrapper();
    }

}
