/*
 * Base for MarketplaceActivity that injects its dependencies through the Hilt activity component.
 * The constructor registers a listener, so injection runs once the activity's context becomes
 * available. The component manager is built lazily on first request and backs both
 * generatedComponent and injection. The base context is also wrapped with Applanga when attached.
 */
package com.zenrania.changers.view.marketplace;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.zenrania.changers.view.main.TopLevelActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt of marketplace activity
 *
 * @see TopLevelActivity
 */
public abstract class MarketplaceHiltActivity extends TopLevelActivity implements GeneratedComponentManagerHolder {

    /**
     * Created lazily by componentManager(); volatile so the double-checked lock hands other
     * threads a fully constructed manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();

    /**
     * Set before injecting, so a repeated context-available callback does not inject a second
     * time.
     */
    private boolean injected = false;

    MarketplaceHiltActivity() {
        super();
        init();
    }

    private void init() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The unlocked check skips synchronizing once the manager exists; the check inside the
        // lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Injects the dependencies of this activity once.
     *
     * @see MarketplaceActivityInjector
     */
    protected void injectActivity() {
        if (!injected) {
            injected = true;
            ((MarketplaceActivityInjector) generatedComponent()).inject((MarketplaceActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Combines Hilt's activity factory with the superclass factory, so ViewModels requested
        // from this activity can receive injected dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with Applanga before the superclass attaches it, so later uses of
        // this activity's base context go through the wrapper.
        super.attachBaseContext(com.applanga.android.Applanga.wrap(base));
    }
}
