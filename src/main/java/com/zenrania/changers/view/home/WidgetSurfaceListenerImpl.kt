/*
 * Listener for the banner fragment whose empty body keeps each interface member's default
 * behavior.
 */
package com.zenrania.changers.view.home

import com.zenrania.changers.allianzworldrun.AllianzWorldRunBannerFragment as WorldRunPromptFragment

class WidgetSurfaceListenerImpl internal constructor() : WorldRunPromptFragment.Listener
