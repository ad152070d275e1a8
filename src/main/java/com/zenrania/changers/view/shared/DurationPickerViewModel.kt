package com.zenrania.changers.view.shared

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.SavedStateHandle
import javax.inject.Inject

/**
 * State of the duration picker dialog, shown by DurationPickerBindingImpl. Texts and the allowed
 * range in minutes come from the dialog's arguments (its SavedStateHandle); the two pickers write
 * hours and minutes back; refresh (the dialog's button) keeps the total within the range, shows it
 * and sends it as an event.
 */
class DurationPickerViewModel @Inject constructor(savedStateHandle: SavedStateHandle) :
    EventViewModel<Int>(), Observable {

    private val callbacks = PropertyChangeRegistry()
    // Keys of DurationPickerDialogFragment.newInstance's arguments.
    private val min: Int = savedStateHandle["min"] ?: 0
    private val max: Int = savedStateHandle["max"] ?: 0
    val title: String? = savedStateHandle["title"]
    val message: String? = savedStateHandle["message"]
    val buttonAction: String? = savedStateHandle["button"]
    val hoursLabel = "h"
    val minutesLabel = "min"
    var hours = min / 60
    var minutes = min % 60

    fun refresh() {
        val total = (hours * 60 + minutes).coerceIn(min, max)
        hours = total / 60
        minutes = total % 60
        callbacks.notifyChange(this, 0)
        eventChannel.trySend(total)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) =
        callbacks.add(callback)

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) =
        callbacks.remove(callback)
}
