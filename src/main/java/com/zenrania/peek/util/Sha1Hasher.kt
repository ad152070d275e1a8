package com.zenrania.peek.util

import java.security.MessageDigest

/**
 * Utility to sha1 hash function.
 */
object Sha1Hasher {

    private const val ALGORITHM = "SHA-1"

    fun getAlgorithm() = ALGORITHM

    fun hash(input: String): String {

        val bytes = MessageDigest.getInstance(getAlgorithm()).digest(input.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            // Each byte becomes two uppercase hex digits, high nibble first, so 0x3F gives "3F";
            // masking keeps negative bytes in range.
            result.append("0123456789ABCDEF"[i shr 4 and 0x0f])
            result.append("0123456789ABCDEF"[i and 0x0f])
        }
        return result.toString()
    }
}
