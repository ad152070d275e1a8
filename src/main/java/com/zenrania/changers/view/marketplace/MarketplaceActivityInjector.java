/*
 * Declares the activity-scoped entry point that MarketplaceHiltActivity casts its component to, so
 * it can inject a MarketplaceActivity's dependencies.
 */
package com.zenrania.changers.view.marketplace;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = MarketplaceActivity.class)
@GeneratedEntryPoint
public interface MarketplaceActivityInjector {
    void inject(MarketplaceActivity activity);
}
