/*
 * Onboarding step identified by a string tag used for lookups.
 */
package com.zenrania.changers.presentation.onboarding.flow

interface Screen {
    val tag: String
}
