/*
 * Decodes a tracking source from a JSON integer through TrackingSource.fromCode; write emits
 * nothing, so the adapter only serves reading.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class TrackingSourceTypeAdapter : TypeAdapter<TrackingSource>() {
    override fun write(out: JsonWriter?, value: TrackingSource?) {
    }

    override fun read(reader: JsonReader): TrackingSource {
        return TrackingSource.fromCode(reader.nextInt())
    }
}
