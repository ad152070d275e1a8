/*
 * Keeps the weight unit as a single pounds flag in preferences; LB writes true and any other unit
 * false, so every unit other than LB reads back as KG.
 */
package com.zenrania.changers.data.repository.settings

import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.usecase.settings.WeightUnitStore

class WeightUnitPrefsRepository(private val prefs: PreferencesService) :
    WeightUnitStore {
    override fun setWeightUnit(newUnit: WeightUnit) {
        prefs.userWantsPounds = newUnit == WeightUnit.LB
    }

    override fun load(): WeightUnit =
        if (prefs.userWantsPounds) WeightUnit.LB
        else WeightUnit.KG

}
