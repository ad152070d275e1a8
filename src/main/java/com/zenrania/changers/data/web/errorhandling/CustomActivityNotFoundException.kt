/*
 * Restriction error with a fixed message reporting that a custom activity is missing.
 */
package com.zenrania.changers.data.web.errorhandling

class CustomActivityNotFoundException : RestrictionException("Custom activity not found")
