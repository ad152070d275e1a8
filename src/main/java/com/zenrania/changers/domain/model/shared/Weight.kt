/*
 * Weight stored in kilograms, convertible to pounds and built from grams or pounds.
 */
package com.zenrania.changers.domain.model.shared

import java.io.Serializable

data class Weight(val kg: Double) : Serializable {

    fun toPounds(): Double = kg * ONE_KG_IN_POUNDS

    companion object {
        private const val ONE_KG_IN_GRAMS = 1000
        private const val ONE_KG_IN_POUNDS = 2.20462262185

        /**
         * Divides by 1000, so 2500 grams gives 2.5 kg.
         */
        infix fun fromGrams(grams: Double): Weight = Weight(grams / ONE_KG_IN_GRAMS)

        infix fun fromPounds(pounds: Double): Weight = Weight(pounds / ONE_KG_IN_POUNDS)
    }
}
