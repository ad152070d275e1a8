/*
 * Makes reset screens on the challenge base fragment supply hooks to show progress and toggle
 * inputs.
 */
package com.zenrania.changers.view.login

import com.zenrania.changers.view.challenge.ChallengeBaseFragment

abstract class BaseResetFragment: ChallengeBaseFragment() {
    abstract fun hideProgress()
    abstract fun showProgress()
    abstract fun disableInputs()
    abstract fun enableInputs()
}
