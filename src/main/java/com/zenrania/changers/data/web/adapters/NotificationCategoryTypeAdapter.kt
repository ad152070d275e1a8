/*
 * Reads a notification category from its string slug and returns whatever
 * NotificationCategory.findBySlug yields for it.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.notification.NotificationCategory
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class NotificationCategoryTypeAdapter : TypeAdapter<NotificationCategory?>() {

    override fun read(reader: JsonReader): NotificationCategory? {

        // Gson's nextString also returns a number token as text, but a JSON null throws
        // IllegalStateException.
        val value = reader.nextString()

        return NotificationCategory.findBySlug(value)
    }

    override fun write(out: JsonWriter?, value: NotificationCategory?) {

    }
}
