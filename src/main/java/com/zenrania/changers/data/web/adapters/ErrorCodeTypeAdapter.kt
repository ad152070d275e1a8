/*
 * Turns an integer error code from JSON into an ErrorCode, falling back to UNKNOWN_ERROR for
 * anything unreadable. Writes an ErrorCode back as its code.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class ErrorCodeTypeAdapter : TypeAdapter<ErrorCode>() {

    override fun read(reader: JsonReader): ErrorCode {

        return try {
            val code = try {
                reader.nextInt()
            } catch (e: Exception) {
                // Skipping the unread token before rethrowing keeps the reader aligned. A string
                // like "oops" then maps to UNKNOWN_ERROR and the following fields still parse.
                reader.skipValue()
                throw e
            }
            // Any exception thrown by fromCode is also caught below and mapped to UNKNOWN_ERROR.
            ErrorCode.fromCode(code)
        } catch (e: Exception) {
            ErrorCode.UNKNOWN_ERROR
        }
    }

    override fun write(out: JsonWriter?, value: ErrorCode?) {

        out?.value(value?.code)
    }
}
