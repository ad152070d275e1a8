@file:JvmName("UrlNormalizer")

package com.zenrania.peek.util

/**
 * Utility to normalize URLs as far as possible.
 */
fun normalize(url: String) = url.removePrefix("https://").removePrefix("http://").removeSuffix("/")
