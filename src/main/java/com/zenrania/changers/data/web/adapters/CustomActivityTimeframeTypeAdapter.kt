/*
 * Reads a custom activity timeframe from a JSON integer through fromCode, and writes a value back
 * as its code property.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.activity.CustomActivityTimeframe
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class CustomActivityTimeframeTypeAdapter : TypeAdapter<CustomActivityTimeframe>() {

    override fun read(reader: JsonReader): CustomActivityTimeframe? {

        return CustomActivityTimeframe.fromCode(reader.nextInt())
    }

    override fun write(out: JsonWriter?, value: CustomActivityTimeframe?) {

        // A null value passes a null argument, which Gson's JsonWriter emits as JSON null.
        out?.value(value?.code)
    }
}
