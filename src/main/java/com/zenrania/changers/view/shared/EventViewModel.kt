package com.zenrania.changers.view.shared

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * A view model that hands one-off events (navigation, dialogs) to its screen: sent into
 * eventChannel, each one is collected once from events.
 */
abstract class EventViewModel<E> : ViewModel() {
    protected val eventChannel = Channel<E>(Channel.BUFFERED)
    val events: Flow<E> = eventChannel.receiveAsFlow()
}
