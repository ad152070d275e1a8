/*
 * Wraps a colour packed into one Int, with alpha in the top byte followed by red, green and blue.
 * parse builds a Colour from hex text, the component fields unpack it, and isLight and withAlpha
 * work from those components.
 */
package com.zenrania.changers.domain.model.theming

class Colour(val asInt: Int) {

  constructor(value: Long) : this(value.toInt())

  companion object {
    // All bits are zero, so this black is also fully transparent.
    private val BLACK = Colour(0L)
    fun getBlack() = BLACK

    // Accepts RGB, RRGGBB or RRGGBBAA, optionally prefixed with '#'
    fun parse(colHexa: String): Colour {
      if (colHexa.startsWith("#")) {
        return parse(colHexa.removePrefix("#"))
      }

      val red: Long
      val green: Long
      val blue: Long
      // Alpha stays fully opaque unless an eight-digit string supplies it.
      var alpha = 0xFFL
      if (colHexa.length == 3) {
        // Each digit is doubled, so "f0a" gives ff, 00 and aa and packs to 0xFFFF00AA.
        red = colHexa.subSequence(0,1).repeat(2).toLong(16)
        green = colHexa.subSequence(1, 2).repeat(2).toLong(16)
        blue = colHexa.subSequence(2, 3).repeat(2).toLong(16)
      } else if(colHexa.length == 6) {
        red = colHexa.subSequence(0, 2).toString().toLong(16)
        green = colHexa.subSequence(2, 4).toString().toLong(16)
        blue = colHexa.subSequence(4, 6).toString().toLong(16)
      } else if(colHexa.length == 8) {
        red = colHexa.subSequence(0, 2).toString().toLong(16)
        green = colHexa.subSequence(2, 4).toString().toLong(16)
        blue = colHexa.subSequence(4, 6).toString().toLong(16)
        alpha = colHexa.subSequence(6, 8).toString().toLong(16)
      } else {
        // Any other length gives opaque black, because alpha keeps 0xFF.
        red = 0
        green = 0
        blue = 0
      }

      return Colour((alpha shl 24 or (red shl 16) or (green shl 8) or blue).toInt())
    }
  }

  /**
   * The value is widened to Long before masking, so a negative Int still yields an alpha of 0 to
   * 255.
   */
  val alpha : Int = (asInt.toLong() and 0xFF000000 shr 24).toInt()
  val red : Int = asInt and 0x00FF0000 shr 16
  val green : Int = asInt and 0x0000FF00 shr 8
  val blue : Int = asInt and 0x000000FF

  // Perceived brightness (luma) above half counts as light
  val isLight: Boolean
    get() {
      val PER_RED = 0.299
      val PER_GREEN = 0.587
      val PER_BLUE = 0.114
      // The weighted sum is scaled to 0..1, so white gives 1.0 and pure green gives 0.587.
      val rel = (PER_RED * red + PER_GREEN * green + PER_BLUE * blue) / 255
      return rel > 0.5
    }

  fun toInt() = asInt
  operator fun component1() = asInt
  fun copy(asInt: Int = this.asInt) = Colour(asInt)

  fun withAlpha(opacity: Double): Colour {
    val asIntWithoutAlpha = (blue or (green shl 8) or (red shl 16))
    // opacity scales the current alpha, so 0.5 on an alpha of 255 gives 127.
    val alpha =  (alpha*opacity).toInt() shl 24
    return Colour(alpha or asIntWithoutAlpha)
  }

  override fun toString(): String {
    // The hex has no leading zeros, so opaque blue prints as #ff0000ff.
    return "#${Integer.toHexString(asInt)}"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Colour) return false

    // Equality and hashCode depend only on the packed value.
    if (asInt != other.asInt) return false

    return true
  }

  override fun hashCode(): Int {
    return asInt
  }


}
