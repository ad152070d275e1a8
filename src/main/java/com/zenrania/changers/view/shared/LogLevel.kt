/*
 * Lists four log severities in rising order, so ordinal comparisons rank them.
 */
package com.zenrania.changers.view.shared

enum class LogLevel { VERBOSE, INFO, WARN, ERROR }
