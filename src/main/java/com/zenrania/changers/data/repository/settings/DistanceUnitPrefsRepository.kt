/*
 * Persists the distance unit as a single miles flag in preferences: MI stores true, any other unit
 * stores false, and load maps true back to MI, otherwise KM.
 */
package com.zenrania.changers.data.repository.settings

import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.usecase.settings.DistanceUnitStore

class DistanceUnitPrefsRepository(
    private val prefs: PreferencesService,
) :
    DistanceUnitStore {

    override fun setDistanceUnit(newUnit: DistanceUnit) {
        prefs.userWantsMiles = newUnit == DistanceUnit.MI
    }

    override fun load(): DistanceUnit =
        if (prefs.userWantsMiles) DistanceUnit.MI
        else DistanceUnit.KM

}
