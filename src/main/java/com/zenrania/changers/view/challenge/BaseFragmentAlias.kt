package com.zenrania.changers.view.challenge

import com.zenrania.changers.view.shared.BaseFragment

/**
 * The plain screen base (login, settings, kudos, info pages ...). The challenge card that this
 * package's ChallengeBaseFragment.kt holds is widget.ChallengeFragment.
 */
typealias ChallengeBaseFragment = BaseFragment
