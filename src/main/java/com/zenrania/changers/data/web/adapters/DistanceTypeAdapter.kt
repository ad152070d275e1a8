/*
 * Reads a Distance by passing a JSON number, taken as a double, to its constructor.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.shared.Distance
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class DistanceTypeAdapter : TypeAdapter<Distance>() {

    override fun read(reader: JsonReader): Distance {

        // Gson's nextDouble also accepts a numeric string such as "12.5", but a JSON null throws.
        return Distance(reader.nextDouble())
    }

    override fun write(out: JsonWriter?, value: Distance?) {

        TODO("not implemented")
    }
}
