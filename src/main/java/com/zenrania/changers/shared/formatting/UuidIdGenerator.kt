/*
 * Produces random identifiers by hashing a fresh random UUID string with SHA-1 and writing the
 * digest as uppercase hex.
 */
package com.zenrania.changers.shared.formatting

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

object UuidIdGenerator {
	/**
	 * Normally returns 40 hex characters, since the SHA-1 digest is 20 bytes.
	 */
	fun generateId(): String {
		val baseString = UUID.randomUUID().toString()
		return sha1Hex(baseString)
	}

	private fun sha1Hex(stringToHash: String): String {
		// Starts empty, so if SHA-1 is unavailable the method returns an empty string rather than
		// throwing.
		var hashedInput = byteArrayOf()
		val digest = try {
			MessageDigest.getInstance("SHA-1")
		} catch (e: NoSuchAlgorithmException) {
			e.printStackTrace()
			null
		}

		try {
			digest?.let {
				val stringBytes = stringToHash.toByteArray(Charset.forName("UTF-8"))
				hashedInput = it.digest(stringBytes)
			}
		} catch (e: NullPointerException) {
			e.printStackTrace()
		} catch (e: UnsupportedEncodingException) {
			e.printStackTrace()
		}

		val sb = StringBuilder()
		for (b in hashedInput) {
			// Prints each byte as exactly two uppercase hex digits. A negative byte such as -1
			// gives "FF".
			sb.append(String.format("%02X", b))
		}
		return sb.toString()
	}
}
