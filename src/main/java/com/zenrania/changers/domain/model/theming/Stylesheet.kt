/*
 * Holds named style values as a string map, read with getStyle or indexing.
 */
package com.zenrania.changers.domain.model.theming

data class Stylesheet(val styles: Map<String, String>) {
  fun getStyle(s: String): String? {
    return styles.get(s)
  }

  operator fun get(s: String): String? = getStyle(s)

  /**
   * Keys from the right-hand sheet replace equal keys, and neither sheet changes.
   */
  operator fun plus(s: Stylesheet): Stylesheet {
    val mutMap = styles.toMutableMap()
    for ((k, v) in s.styles) {
      mutMap[k] = v
    }

    return Stylesheet(mutMap)
  }
}
