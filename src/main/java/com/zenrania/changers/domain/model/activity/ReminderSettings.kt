/*
 * Holds one reminder's schedule as seven weekday flags and a time string.
 */
package com.zenrania.changers.domain.model.activity

/**
 * All fields default to null, so callers may fill any subset.
 */
data class ReminderSettings(
    val id: Long? = null,
    val sun: Boolean? = null,
    val mon: Boolean? = null,
    val tue: Boolean? = null,
    val wed: Boolean? = null,
    val thu: Boolean? = null,
    val fri: Boolean? = null,
    val sat: Boolean? = null,
    val time: String? = null,
    val enabled: Boolean? = null,
    val habitBuilderId: Long? = null,
    val completed: Boolean? = null,
    val habitBuilderIcon: String? = null
)
