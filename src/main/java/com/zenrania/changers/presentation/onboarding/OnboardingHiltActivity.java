/*
 * Gives a BaseTrackingActivity subclass Hilt injection. Construction registers a context-available
 * listener, and that listener injects the instance as a SplashActivityAuto through
 * SplashActivityInjector on the activity component. The component manager is created lazily, only
 * once, and attachBaseContext passes the incoming base context through Applanga's wrapper.
 */
package com.zenrania.changers.presentation.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.base.BaseTrackingActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class OnboardingHiltActivity extends BaseTrackingActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so a manager assigned under the lock is seen fully built by unlocked readers.
     */
    private volatile ActivityComponentManager component;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can subclass it; registering in the
     * constructor ensures the listener exists before onCreate dispatches it.
     */
    OnboardingHiltActivity() {
        init();
    }

    private void init() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The first caller to take the lock builds the manager, and callers that were waiting see
        // the field set and skip creation.
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = createComponentManager();
                }
            }
        }
        return component;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // The flag makes any repeated context-available dispatch a no-op.
        if (!injected) {
            injected = true;
            ((SplashActivityInjector) generatedComponent()).inject((SplashActivityAuto) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context, not newBase itself, becomes the activity's base context for every
        // later lookup.
        super.attachBaseContext(com.applanga.android.Applanga.wrap(newBase));
    }
}
