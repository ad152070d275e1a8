/*
 * Declares a class with no members or behavior.
 */
package com.zenrania.changers.presentation.onboarding.flow

class FlowPlaceholder
