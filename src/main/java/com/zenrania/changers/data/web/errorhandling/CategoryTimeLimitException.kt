/*
 * Restriction error with a fixed message about an exceeded category time limit.
 */
package com.zenrania.changers.data.web.errorhandling

class CategoryTimeLimitException : RestrictionException("Category time limit exceeded")
