/*
 * Fragment-component entry point whose one inject method fills the injected members of a
 * DonationWidgetFragment instance.
 */
package com.zenrania.changers.hilt.homefragment;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
        topLevelClass = DonationWidgetFragment.class

)
@dagger.hilt.internal.GeneratedEntryPoint
public interface HomeFragmentInjector {
    void inject(DonationWidgetFragment donationWidgetFragment);
}
