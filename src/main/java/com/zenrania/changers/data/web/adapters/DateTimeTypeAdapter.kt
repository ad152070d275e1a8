/*
 * Reads Joda DateTime values from JSON strings and passes a JSON null through as a Kotlin null.
 */
package com.zenrania.changers.data.web.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime

class DateTimeTypeAdapter : TypeAdapter<DateTime?>() {

    override fun read(reader: JsonReader): DateTime? {

        return if (reader.peek() != JsonToken.NULL) {

            // Joda's Object constructor parses the text as ISO-8601 and throws
            // IllegalArgumentException on text it cannot parse.
            DateTime(reader.nextString())
        } else {

            // The null token must be consumed here, or the reader stays positioned on it.
            reader.nextNull()

            null
        }
    }

    override fun write(out: JsonWriter, value: DateTime?) {

    }
}
