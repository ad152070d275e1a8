package com.zenrania.changers.presentation.onboarding.flow

import com.zenrania.changers.app.AppProvider

/**
 * Holds an onboarding flow store and exposes its onboarding.
 */
abstract class FlowHost {
    /**
     * Created once per host instance from AppProvider.instance.
     */
    @JvmField protected val store: OnboardingFlow = OnboardingFlow(AppProvider.instance)

    fun getStore(): OnboardingFlow {
        return store
    }

    open fun getOnboarding(): Onboarding {
        return store.build()
    }
}
