package com.zenrania.changers.data.repository.settings

import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.repository.ValueStore

/**
 * Backed only by prefs.isNotificationEnabled, so fetchFresh and load return the same local value.
 */
class SwitchPrefsRepository(private val prefs: PreferencesService) :
    ValueStore<Boolean> {

    fun setValue(entity: Boolean) {
        prefs.isNotificationEnabled = entity
    }

    override fun fetchFresh(): Boolean? = load()

    override fun load(): Boolean = prefs.isNotificationEnabled

    override fun save(entity: Boolean) = setValue(entity)
}
