package com.zenrania.changers.presentation.onboarding

import com.zenrania.changers.base.BaseTrackingActivity

/**
 * Flavor initializer for flavors that have nothing to initialize.
 */
class DefaultFlavorInitializer : FlavorInitializer()
{
    /**
     * Empty body: flavors bound to this class need no setup before the splash account check.
     */
    override fun initialize(baseActivity: BaseTrackingActivity) {

    }
}
