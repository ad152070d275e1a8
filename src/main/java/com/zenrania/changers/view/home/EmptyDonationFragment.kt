/*
 * Declares an event view model with Unit events that also works as a data-binding Observable.
 */
package com.zenrania.changers.view.home

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import com.zenrania.changers.view.shared.EventViewModel

/**
 * Every Observable call goes to one BaseObservable created with each instance.
 */
class EmptyDonationFragment : EventViewModel<Unit>(), Observable by BaseObservable()
