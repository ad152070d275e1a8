/*
 * Records a user's answer on an onboarding screen as string entries in a Bundle. Each setter
 * returns the same instance so calls can be chained, and rules later read the button choice, the
 * skip target or extras back, with a missing key read as an empty string.
 */
package com.zenrania.changers.presentation.onboarding.flow

import android.os.Bundle

class UserInput {
    private val bundle = Bundle()

    fun withSkipTo(screenTag: String) : UserInput {
        bundle.putString(SKIP_TO, screenTag)
        return this
    }

    fun withExtra(key: String, value : String) : UserInput {
        bundle.putString(key, value)
        return this
    }

    /**
     * Has the same effect as withExtra.
     */
    fun putExtra(key: String, value : String) : UserInput {
        bundle.putString(key, value)
        return this
    }

    /**
     * Both button setters write the same key, so the last call wins.
     */
    fun withPositiveButton() : UserInput {
        bundle.putString(
            BUTTON,
            POSITIVE
        )
        return this
    }

    fun withNegativeButton() : UserInput {
        bundle.putString(
            BUTTON,
            NEGATIVE
        )
        return this
    }

    /**
     * Returns an empty string for a missing key; a present key always holds a non-null string,
     * because only putString with non-null values writes here.
     */
    fun getString(key: String) : String = if (bundle.containsKey(key)) bundle.getString(key)!! else ""

    /**
     * Returns null for an absent key. Since the setters here store only strings, a present key
     * written by them reads as false.
     */
    fun getBoolean(key: String) : Boolean? = if (bundle.containsKey(key)) bundle.getBoolean(key) else null

    val button: String
        get() = if (bundle.containsKey(BUTTON)) bundle.getString(BUTTON)!! else ""

    val skipTo: String
        get() = if (bundle.containsKey(SKIP_TO)) bundle.getString(SKIP_TO)!! else ""

    companion object {
        const val FIELD = "field"
        const val SKIP_TO = "skip_to"
        const val BUTTON = "button"
        const val POSITIVE = "positive"
        const val NEGATIVE = "negative"
    }

}
