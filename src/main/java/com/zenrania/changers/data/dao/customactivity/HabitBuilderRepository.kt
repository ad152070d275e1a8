/*
 * Converts HabitBuilder entities to and from Couchbase Lite documents for the generic
 * CouchbaseRepository base class. setEntity writes the scalar fields at top-level keys. It stores
 * the reminders as a nested dictionary that holds up to two reminder-settings dictionaries, one
 * under the user key and one under the organisation key. toEntity and the private read helpers
 * walk the same structure back using the same companion key constants. Renaming any key therefore
 * stops existing stored documents from reading back that field.
 */
package com.zenrania.changers.data.dao.customactivity

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.model.activity.ReminderSettings
import com.zenrania.changers.domain.model.activity.Reminders
import com.couchbase.lite.Database
import com.couchbase.lite.Dictionary
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument

class HabitBuilderRepository(database: Database) : CouchbaseRepository<HabitBuilder>(database) {

    override val entityType = "HabitBuilder"

    /**
     * id and actionId are always written. Each nullable field is either set or removed from the
     * document. The removal matters when the receiver already holds an earlier value: without it,
     * changing a field to null would leave the old value in place, and toEntity would read it
     * back.
     */
    override fun MutableDocument.setEntity(entity: HabitBuilder): MutableDocument {
        setLong(idKey, entity.id)
        setLong(actionIdKey, entity.actionId)
        entity.enabled?.let { setBoolean(enabledKey, it) }
            ?: run { remove(enabledKey) }
        entity.actionType?.let { setString(actionTypeKey, it) }
            ?: run { remove(actionTypeKey) }
        entity.icon?.let { setString(iconKey, it) }
            ?: run { remove(iconKey) }
        entity.defaultIcon?.let { setString(defaultIconKey, it) }
            ?: run { remove(defaultIconKey) }
        // The reminder structure is replaced as a whole, not merged. If the entity's Reminders has
        // only a user entry, writeReminders builds a new dictionary without an organisation entry,
        // so any organisation entry stored before is dropped.
        entity.reminder?.let { writeReminders(this, reminderKey, it) }
            ?: run { remove(reminderKey) }
        entity.reminderBody?.let { setString(reminderBodyKey, it) }
            ?: run { remove(reminderBodyKey) }
        entity.reminderTitle?.let { setString(reminderTitleKey, it) }
            ?: run { remove(reminderTitleKey) }

        return this
    }

    /**
     * getLong on a Couchbase Lite document returns 0 when the key is missing or not numeric, so a
     * document without ID or ACTION_ID yields 0 rather than failing. The nullable fields go
     * through readOptionalFromDocument.
     */
    override fun Document.toEntity(): HabitBuilder {
        return HabitBuilder(
            id = getLong(idKey),
            enabled = this.readOptionalFromDocument(enabledKey, this::getBoolean),
            reminderTitle = this.readOptionalFromDocument(reminderTitleKey, this::getString),
            reminderBody = this.readOptionalFromDocument(reminderBodyKey, this::getString),
            actionId = getLong(actionIdKey),
            actionType = this.readOptionalFromDocument(actionTypeKey, this::getString),
            icon = this.readOptionalFromDocument(iconKey, this::getString),
            defaultIcon = this.readOptionalFromDocument(defaultIconKey, this::getString),
            reminder = readReminders(this, reminderKey)
        )
    }

    /**
     * Returns null when the key is absent. It also returns null when the value is present but
     * getDictionary does not yield a dictionary for it. Every field is read optionally, so fields
     * that were null at write time, and therefore never stored, come back as null.
     */
    private fun readReminderSettings(dictionary: Dictionary, key: String): ReminderSettings? {
        val couchbaseObject = dictionary
            .takeIf { it.contains(key) }
            ?.getDictionary(key)
            ?: return null
        // Inside with, this is the nested dictionary, so the bound references such as
        // this::getLong call that dictionary's getters and not the document's.
        return with(couchbaseObject) {
            ReminderSettings(
                id = couchbaseObject.readOptionalFromDictionary(settingsIdKey, this::getLong),
                habitBuilderId = couchbaseObject.readOptionalFromDictionary(settingsHabitIdKey, this::getLong),
                sun = couchbaseObject.readOptionalFromDictionary(settingsSundayKey, this::getBoolean),
                mon = couchbaseObject.readOptionalFromDictionary(settingsMondayKey, this::getBoolean),
                tue = couchbaseObject.readOptionalFromDictionary(settingsTuesdayKey, this::getBoolean),
                wed = couchbaseObject.readOptionalFromDictionary(settingsWednesdayKey, this::getBoolean),
                thu = couchbaseObject.readOptionalFromDictionary(settingsThursdayKey, this::getBoolean),
                fri = couchbaseObject.readOptionalFromDictionary(settingsFridayKey, this::getBoolean),
                sat = couchbaseObject.readOptionalFromDictionary(settingsSaturdayKey, this::getBoolean),
                time = couchbaseObject.readOptionalFromDictionary(settingsTimeKey, this::getString),
                enabled = couchbaseObject.readOptionalFromDictionary(settingsEnabledKey, this::getBoolean),
                completed = couchbaseObject.readOptionalFromDictionary(settingsCompletedKey, this::getBoolean),
                habitBuilderIcon = couchbaseObject.readOptionalFromDictionary(settingsIconKey, this::getString)
            )
        }
    }

    /**
     * If REMINDER is missing, the entity's reminder is null. If REMINDER is present but empty, the
     * result is a Reminders whose user and organisation are both null.
     */
    private fun readReminders(document: Document, key: String): Reminders? {
        val couchbaseObject = document
            .takeIf { it.contains(key) }
            ?.getDictionary(key)
            ?: return null
        return Reminders(
            user = readReminderSettings(couchbaseObject, reminderUserKey),
            organisation = readReminderSettings(couchbaseObject, reminderOrganisationKey)
        )
    }

    private fun writeReminderSettings(
        target: MutableDictionary,
        key: String,
        reminderSettings: ReminderSettings
    ): MutableDictionary {
        // Only non-null fields are written, and null ones are left absent, which matches the
        // reader turning missing keys into null. For example, settings with only mon = true and
        // time set produce a dictionary with exactly two keys.
        val settings = MutableDictionary()
        reminderSettings.id?.let { settings.setLong(settingsIdKey, it) }
        reminderSettings.habitBuilderId?.let { settings.setLong(settingsHabitIdKey, it) }
        reminderSettings.sun?.let { settings.setBoolean(settingsSundayKey, it) }
        reminderSettings.mon?.let { settings.setBoolean(settingsMondayKey, it) }
        reminderSettings.tue?.let { settings.setBoolean(settingsTuesdayKey, it) }
        reminderSettings.wed?.let { settings.setBoolean(settingsWednesdayKey, it) }
        reminderSettings.thu?.let { settings.setBoolean(settingsThursdayKey, it) }
        reminderSettings.fri?.let { settings.setBoolean(settingsFridayKey, it) }
        reminderSettings.sat?.let { settings.setBoolean(settingsSaturdayKey, it) }
        reminderSettings.time?.let { settings.setString(settingsTimeKey, it) }
        reminderSettings.enabled?.let { settings.setBoolean(settingsEnabledKey, it) }
        reminderSettings.completed?.let { settings.setBoolean(settingsCompletedKey, it) }
        reminderSettings.habitBuilderIcon?.let { settings.setString(settingsIconKey, it) }

        // The settings dictionary is attached to the caller's dictionary in place. The returned
        // target is the same object the caller passed in.
        target.setDictionary(key, settings)
        return target
    }

    private fun writeReminders(
        target: MutableDocument,
        key: String,
        reminders: Reminders
    ): MutableDocument {
        // A new dictionary is built on every write. If both user and organisation are null, an
        // empty dictionary is still stored under REMINDER, and it reads back as Reminders(null,
        // null) rather than a null reminder.
        val dictionary = MutableDictionary()
        reminders.user?.let { settings -> writeReminderSettings(dictionary, reminderUserKey, settings) }
        reminders.organisation?.let { settings -> writeReminderSettings(dictionary, reminderOrganisationKey, settings) }

        target.setDictionary(key, dictionary)
        return target
    }

    /**
     * The key strings shared by the writers and readers. Top-level fields, the reminders container
     * and the per-settings fields each use their own keys within their own dictionary level.
     */
    companion object {
        private const val idKey = "ID"
        private const val enabledKey = "ENABLED"
        private const val actionTypeKey = "ACTION_TYPE"
        private const val iconKey = "ICON"
        private const val actionIdKey = "ACTION_ID"
        private const val defaultIconKey = "DEFAULT_ICON"
        private const val reminderKey = "REMINDER"
        private const val reminderBodyKey = "REMINDER_BODY"
        private const val reminderTitleKey = "REMINDER_TITLE"
        private const val reminderUserKey = "REMINDER_USER"
        private const val reminderOrganisationKey = "REMINDER_ORGANISATION"
        private const val settingsIdKey = "REMINDER_SETTINGS_ID"
        private const val settingsHabitIdKey = "REMINDER_SETTINGS_HABIT_ID"
        private const val settingsSundayKey = "REMINDER_SETTINGS_SUN"
        private const val settingsMondayKey = "REMINDER_SETTINGS_MON"
        private const val settingsTuesdayKey = "REMINDER_SETTINGS_TUE"
        private const val settingsWednesdayKey = "REMINDER_SETTINGS_WED"
        private const val settingsThursdayKey = "REMINDER_SETTINGS_THU"
        private const val settingsFridayKey = "REMINDER_SETTINGS_FRI"
        private const val settingsSaturdayKey = "REMINDER_SETTINGS_SAT"
        private const val settingsTimeKey = "REMINDER_SETTINGS_TIME"
        private const val settingsEnabledKey = "REMINDER_SETTINGS_ENABLED"
        private const val settingsCompletedKey = "REMINDER_SETTINGS_COMPLETED"
        private const val settingsIconKey = "REMINDER_SETTINGS_ICON"
    }
}
