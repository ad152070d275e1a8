/*
 * Maps hex colour strings in JSON to and from Colour values. Reading drops a leading '#', splits
 * the text into red, green, blue and alpha channels, and packs them into one integer with alpha in
 * the top byte. Writing treats the Colour's integer as ARGB, rotates it into RGBA order and emits
 * eight lowercase hex digits.
 */
package com.zenrania.changers.data.web.adapters

import com.zenrania.changers.domain.model.theming.Colour
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class ColourTypeAdapter : TypeAdapter<Colour>() {

    override fun read(reader: JsonReader?): Colour {

        // A null reader yields an empty string, which falls through to opaque black.
        val str = reader?.nextString()?.removePrefix("#") ?: ""

        // Accepts RGB, RRGGBB or RRGGBBAA hex strings; anything else is opaque black
        val (r, g, b, a) = if (str.length == 3) {

            // Each shorthand digit is doubled, so "f80" gives red 0xFF, green 0x88 and blue 0x00.
            // Non-hex characters make toLong(16) throw.
            val red = str.subSequence(0, 1)
                    .repeat(2)
                    .toLong(16)
            val green = str.subSequence(1, 2)
                    .repeat(2)
                    .toLong(16)
            val blue = str.subSequence(2, 3)
                    .repeat(2)
                    .toLong(16)
            val alpha = 0xFF.toLong()

            listOf(red, green, blue, alpha)
        } else if (str.length == 6) {

            val red = str.subSequence(0, 2)
                    .toString()
                    .toLong(16)
            val green = str.subSequence(2, 4)
                    .toString()
                    .toLong(16)
            val blue = str.subSequence(4, 6)
                    .toString()
                    .toLong(16)
            val alpha = 0xFF.toLong()

            listOf(red, green, blue, alpha)
        } else if (str.length == 8) {

            // In eight-digit input the alpha byte comes last in the text, but the packing below
            // moves it to the top byte.
            val alpha = str.subSequence(6, 8)
                    .toString()
                    .toLong(16)
            val red = str.subSequence(0, 2)
                    .toString()
                    .toLong(16)
            val green = str.subSequence(2, 4)
                    .toString()
                    .toLong(16)
            val blue = str.subSequence(4, 6)
                    .toString()
                    .toLong(16)

            listOf(red, green, blue, alpha)
        } else {

            listOf(0x0L, 0x0L, 0x0L, 0xFFL)
        }

        // For example, "#11223344" packs to 0x44112233. Any alpha above 0x7F turns negative after
        // toInt, so opaque white becomes -1.
        val colour = (r shl 16) or (g shl 8) or (b or (a shl 24))

        return Colour(colour.toInt())
    }

    override fun write(out: JsonWriter?, value: Colour?) {

        value?.let {

            // The mask undoes sign extension, so an Int of -1 becomes 0xFFFFFFFF rather than a
            // negative Long.
            val argb = it.asInt.toLong() and 0xFFFFFFFFL
            // Shifting left by 8 lifts RGB one byte, and the ushr by 24 brings alpha down to the
            // low byte. For 0x44112233 this gives 0x11223344.
            val rgba = ((argb shl 8) or (argb ushr 24)) and 0xFFFFFFFFL
            // padStart keeps leading zero digits, so a red of 0x00 still yields eight characters.
            out?.value("#${rgba.toString(16).padStart(8, '0')}")
        } ?: out?.nullValue()
    }
}
