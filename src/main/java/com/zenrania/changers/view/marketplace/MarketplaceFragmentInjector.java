/*
 * Declares the fragment-scoped entry point that MarketplaceHiltFragment casts its component to, so
 * it can inject a MarketplaceFragment's dependencies.
 */
package com.zenrania.changers.view.marketplace;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = MarketplaceFragment.class)
@GeneratedEntryPoint
public interface MarketplaceFragmentInjector {
    void inject(MarketplaceFragment fragment);
}
