/*
 * Extends the base flow host so that, when the stored entity id is blank, a passphrase screen is
 * placed right after the splash step before the base onboarding is returned.
 */
package com.zenrania.changers.presentation.onboarding.flow

import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.presentation.onboarding.PassphraseActivity

abstract class PassphraseOnboardingFlow : FlowHost() {

    override fun getOnboarding(): Onboarding {
        // A blank id, empty or whitespace only, triggers the insertion; otherwise the store is
        // left unchanged.
        if (EntityIdStore.load().isBlank()) {
            store.insertScreenAfter(
                OnboardingStep.SPLASH.keyName(),
                OnboardingScreen(
                    tag = PassphraseActivity.tag,
                    makeIntent = PassphraseActivity::createIntent
                )
            )
        }
        return super.getOnboarding()
    }

}
