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
            // Each byte becomes two lowercase hex digits, high nibble first, so 0x3F gives "3f"
            // (DiskLruCache takes only [a-z0-9_-] keys); masking keeps negative bytes in range.
            result.append("0123456789abcdef"[i shr 4 and 0x0f])
            result.append("0123456789abcdef"[i and 0x0f])
        }
        return result.toString()
    }
}
