package com.zenrania.changers.data.repository.shared

import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.repository.ValueStore
import kotlin.reflect.KMutableProperty1

/**
 * Reads and writes one nullable PreferencesService property by reflection; load gives null when unset.
 */
class PreferenceProperty<T: Any>(
    private val prefs: PreferencesService,
    private val property: KMutableProperty1<PreferencesService, T?>
) : ValueStore<T> {
    /**
     * There is no separate source here, so fresh equals stored.
     */
    override fun fetchFresh() = load()

    override fun save(entity: T) =
        property.set(prefs, entity)

    override fun load() = property.get(prefs)
}
