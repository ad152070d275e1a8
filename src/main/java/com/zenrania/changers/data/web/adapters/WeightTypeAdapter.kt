/*
 * Reads a bare JSON number as kilograms into a Weight; since it reads a double, an integer such as
 * 70 also parses as 70.0.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.shared.Weight
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class WeightTypeAdapter : TypeAdapter<Weight>() {

    override fun write(out: JsonWriter?, value: Weight?) {
        TODO("not implemented")
    }

    override fun read(reader: JsonReader): Weight {
        val kg = reader.nextDouble()
        return Weight(kg)
    }

}
