package com.zenrania.changers.presentation.onboarding.flow

import com.zenrania.changers.app.App
import com.zenrania.changers.presentation.onboarding.PassphraseActivity

abstract class PassphraseOnboardingFlow : FlowHost() {

    override fun getOnboarding(): Onboarding {
        // Only a blank session routes splash to the passphrase screen; otherwise the store is left
        // as it is.
        if (App.instance.dataRepository.sessionApi.isBlank()) {
            store.addScreen(
                OnboardingStep.SPLASH.keyName(),
                OnboardingScreen(
                    tag = PassphraseActivity.tagName,
                    makeIntent = PassphraseActivity::createIntent
                )
            )
        }
        return super.getOnboarding()
    }

}
