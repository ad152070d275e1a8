/*
 * Holds the world-run info restored from saved state and exposes localized title and copy text as
 * observable fields; a tap then emits either a connect-flow event or a website event. loadInfo
 * must run first, because it fills the lateinit info that launchAwrOrWebsite reads.
 */
package com.zenrania.changers.allianzworldrun

import androidx.databinding.ObservableField
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.allianzworldrun.AllianzWorldRunInfo
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.shared.EventViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

class AwrConnectViewModel @Inject constructor(
    val savedStateHandle: SavedStateHandle
) : EventViewModel<AwrConnectViewModel.Event>() {
    /**
     * Set only by loadInfo; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var info: AllianzWorldRunInfo

    val copyText: ObservableField<String> = ObservableField()
    val titleText: ObservableField<String> = ObservableField()

    sealed class Event {
        data class LaunchAwrConnectFlow(val info: AllianzWorldRunInfo) : Event()
        data class LaunchWebsite(val url: String) : Event()
    }

    companion object {
        const val URL_KEY = "url"
    }

    fun loadInfo() {
        // The `!!` makes a missing saved-state entry throw NullPointerException rather than
        // leaving info unset.
        info = savedStateHandle[URL_KEY]!!
        titleText.set(ApplangaStrings.getString(App.context, R.string.awr_widget_title))
        copyText.set(ApplangaStrings.getString(App.context, R.string.awr_widget_copy))
    }

    fun launchAwrOrWebsite() {
        // The send runs in a coroutine on viewModelScope, so it is cancelled along with the view
        // model.
        viewModelScope.launch {
            // Not yet connected: start the connect flow, otherwise open the website
            if (info.connected != true) {
                // connected is compared with true, so a null value also starts the connect flow.
                eventChannel.send(Event.LaunchAwrConnectFlow(info))
            } else {
                // When connected but url is null, no event is sent.
                info.url?.let {
                    eventChannel.send(Event.LaunchWebsite(it))
                }
            }
        }
    }
}
