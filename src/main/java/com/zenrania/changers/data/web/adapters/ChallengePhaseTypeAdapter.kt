/*
 * Reads a challenge phase from a JSON integer code by passing that code to
 * ChallengePhase.fromCode.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.statistics.ChallengePhase
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class ChallengePhaseTypeAdapter : TypeAdapter<ChallengePhase>() {

    override fun read(reader: JsonReader): ChallengePhase? {

        // A JSON null or a non-numeric string makes nextInt throw, so this field must hold an
        // integer.
        return ChallengePhase.fromCode(reader.nextInt())
    }

    override fun write(out: JsonWriter?, value: ChallengePhase?) {

    }
}
