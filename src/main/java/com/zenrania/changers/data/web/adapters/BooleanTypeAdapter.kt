/*
 * Reads JSON booleans that may arrive as a true/false literal, a number or a string. Writes a
 * plain boolean literal, or JSON null when the value is null.
 */
package com.zenrania.changers.data.web.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BooleanTypeAdapter : TypeAdapter<Boolean>() {

    override fun read(reader: JsonReader): Boolean? {

        return when (reader.peek()) {

            JsonToken.BOOLEAN -> reader.nextBoolean()

            // Any nonzero integer reads as true, so 2 and -1 both give true. Gson's nextInt throws
            // for a fractional number such as 1.5.
            JsonToken.NUMBER -> reader.nextInt() != 0

            // Only "true" in any letter case gives true; "1" or "yes" read as false.
            JsonToken.STRING -> reader.nextString().toBoolean()

            JsonToken.NULL -> {

                // Consuming the null token moves the reader past it before null is returned.
                reader.nextNull()
                null
            }
            else -> throw IllegalStateException("Expected BOOLEAN or NUMBER but was ${reader.peek()}")
        }
    }

    override fun write(out: JsonWriter, value: Boolean?) {

        if (value == null) {

            out.nullValue()
        } else {

            out.value(value)
        }
    }
}
