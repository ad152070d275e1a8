/*
 * Holds the text and effects of the connect prompt for an AllianzWorldRunInfo. loadInfo reads the
 * info from the saved state and fills the observable fields with localized strings. launchEffects
 * then sends one-off effects through the event channel for the screen to act on.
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

class AllianzWorldRunPromptViewModel @Inject constructor(
    val savedStateHandle: SavedStateHandle,
) : EventViewModel<AllianzWorldRunPromptViewModel.PromptEffect>() {


    companion object {
        const val ARG_INFO = "info"
    }

    lateinit var info: AllianzWorldRunInfo
    val title = ObservableField<String>()
    val copy = ObservableField<String>()
    val buttonText = ObservableField<String>()
    val disclaimerText  = ObservableField<String>()


    fun loadInfo() {
        // Throws if the saved state has no info under ARG_INFO, and loadInfo must run before the
        // effect methods because they read the lateinit info.
        info = savedStateHandle.get<AllianzWorldRunInfo>(ARG_INFO)!!
        title.set(ApplangaStrings.getString(App.context, R.string.awr_widget_title))
        copy.set(ApplangaStrings.getString(App.context, R.string.awr_prompt_disconnected_copy))
        buttonText.set(ApplangaStrings.getString(App.context, R.string.awr_prompt_disconnected_button))
        disclaimerText.set(ApplangaStrings.getString(App.context, R.string.awr_prompt_disconnected_disclamer))
    }

    suspend fun emitPromptEffects() {
        // With a URL, LaunchWebsite is sent and then Dismiss; with a null URL, only Dismiss is
        // sent.
        info.url?.let {link ->  eventChannel.send(PromptEffect.LaunchWebsite(link)) }
        eventChannel.send(PromptEffect.Dismiss)
    }

    fun launchEffects(){
        // Runs in viewModelScope, so any send still pending is cancelled when the view model is
        // cleared.
        viewModelScope.launch { emitPromptEffects() }
    }

   sealed class PromptEffect {
        data class LaunchWebsite(val url: String): PromptEffect()
        object Dismiss : PromptEffect()
    }


}
