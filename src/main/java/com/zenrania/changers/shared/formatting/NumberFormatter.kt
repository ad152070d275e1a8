/*
 * Formats numbers with grouping separators at zero, one or two decimals. The amount methods pick
 * the precision from the size of the value.
 */
package com.zenrania.changers.shared.formatting

import java.text.DecimalFormat

object NumberFormatter {
	private val oneDecimalFormatter = DecimalFormat("#,##0.0")
	private val twoDecimalFormatter = DecimalFormat("#,##0.00")
	private val noDecimalFormatter = DecimalFormat("#,##0")

	private fun formatOneDecimal(value: Double): String = oneDecimalFormatter.format(value)

	private fun formatOneDecimal(value: Float): String = oneDecimalFormatter.format(value.toDouble())

	/**
	 * Picks the precision by range. 0.5 gives "0.50", 0 gives "0", 1234.7 gives "1,235", and 12.34
	 * gives "12.3". Negative values fall through to one decimal, so -2500 gives "-2,500.0".
	 */
	fun formatAmount(value: Double): String {
		return when {
			value > 0 && value < 1 -> formatTwoDecimals(value)
			value == 0.0 || value >= 1000 -> formatWholeNumber(value)
			else -> formatOneDecimal(value)
		}
	}

	/**
	 * Uses the same ranges as the Double version. The value is widened to Double before it is
	 * formatted.
	 */
	fun formatAmount(value: Float): String {
		return when {
			value > 0 && value < 1 -> formatTwoDecimals(value)
			value == 0f || value >= 1000 -> formatWholeNumber(value)
			else -> formatOneDecimal(value)
		}
	}

	fun formatWholeNumber(value: Double): String = noDecimalFormatter.format(value)

	fun formatWholeNumber(value: Float): String = noDecimalFormatter.format(value.toDouble())

	fun formatWholeNumber(value: Int): String = noDecimalFormatter.format(value.toLong())

	fun formatWholeNumber(value: Long): String = noDecimalFormatter.format(value)

	fun formatTwoDecimals(value: Double): String = twoDecimalFormatter.format(value)

	fun formatTwoDecimals(value: Float): String = twoDecimalFormatter.format(value.toDouble())
}
