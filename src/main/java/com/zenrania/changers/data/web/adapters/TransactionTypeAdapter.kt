/*
 * Maps a JSON integer onto a TransactionType through fromCode; read is declared to return a
 * nullable result, and write emits nothing.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.tracking.TransactionType
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class TransactionTypeAdapter : TypeAdapter<TransactionType>() {

    override fun write(out: JsonWriter?, value: TransactionType?) {
    }

    override fun read(reader: JsonReader): TransactionType? {
        val value = reader.nextInt()
        return TransactionType.fromCode(value)
    }

}
