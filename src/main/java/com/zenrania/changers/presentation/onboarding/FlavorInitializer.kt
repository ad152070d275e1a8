/*
 * Per-flavor setup hook; SplashActivityAuto calls initialize with itself during onCreate.
 */
package com.zenrania.changers.presentation.onboarding

import com.zenrania.changers.base.BaseTrackingActivity

abstract class FlavorInitializer
{
    abstract fun initialize(baseActivity: BaseTrackingActivity)
}
