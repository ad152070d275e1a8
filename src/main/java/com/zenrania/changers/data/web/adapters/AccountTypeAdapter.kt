/*
 * Turns a bare JSON number into an account type by reading it as a Long and passing it to
 * AccountType.fromId; the write side emits nothing.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.profile.Profile
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class AccountTypeAdapter : TypeAdapter<Profile.Organisation.AccountType>() {
    override fun write(out: JsonWriter?, value: Profile.Organisation.AccountType?) {
    }

    override fun read(reader: JsonReader): Profile.Organisation.AccountType? {
        val id = reader.nextLong()
        return Profile.Organisation.AccountType.fromId(id)
    }
}
