/*
 * A function object whose invoke does nothing, used as a no-op () -> Unit callback.
 */
package com.zenrania.changers.view.challenge

internal object ChallengeSettingsNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
