/*
 * Formats amounts in the default locale's currency style with the symbol blanked out, keeping
 * grouping and currency decimals.
 */
package com.zenrania.changers.shared.formatting

import java.text.DecimalFormat

object CurrencyFormatter {
	fun formatCurrencyWithoutSymbol(value: Double): String {
		// Each call builds a new formatter, so blanking the symbol here never affects any other
		// currency formatting.
		return (DecimalFormat.getCurrencyInstance() as DecimalFormat).let { formatter ->
			val symbols = formatter.decimalFormatSymbols
			with (symbols) {
				currencySymbol = ""
			}
			// The symbols getter returns a copy, so the edited symbols have to be set back or the
			// symbol would still be printed.
			formatter.decimalFormatSymbols = symbols
			formatter.format(value)
		}
	}

	fun formatCurrencyWithoutSymbol(value: Int): String {
		return (DecimalFormat.getCurrencyInstance() as DecimalFormat).let { formatter ->
			val symbols = formatter.decimalFormatSymbols
			with (symbols) {
				currencySymbol = ""
			}
			formatter.decimalFormatSymbols = symbols
			formatter.format(value)
		}
	}
}
