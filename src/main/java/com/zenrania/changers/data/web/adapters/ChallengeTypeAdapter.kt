/*
 * Reads a challenge type from a JSON integer code by passing that code to ChallengeType.fromCode.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class ChallengeTypeAdapter : TypeAdapter<ChallengeType>() {

    override fun read(reader: JsonReader): ChallengeType? {

        // A JSON null or a non-numeric string makes nextInt throw, so the code must be an integer.
        return ChallengeType.fromCode(reader.nextInt())
    }

    override fun write(out: JsonWriter?, value: ChallengeType?) {

    }
}
