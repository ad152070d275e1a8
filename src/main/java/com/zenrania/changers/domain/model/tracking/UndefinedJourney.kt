/*
 * Holds a journey whose activity is not settled: an optional best-guess type, candidate types,
 * times and distance. Serializing it needs Distance to be serializable as well.
 */
package com.zenrania.changers.domain.model.tracking

import com.zenrania.changers.domain.model.shared.Distance

import java.io.Serializable

data class UndefinedJourney(
    val id: Long,
    val userId: Long?,
    val bestGuess: TransactionType?,
    val activities: List<TransactionType>?,
    val startTime: String?,
    val endTime: String?,
    val distance: Distance?
) : Serializable {

}
