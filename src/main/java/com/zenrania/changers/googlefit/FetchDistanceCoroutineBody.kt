/*
 * Keeps a per-date map of distance and Long pairs and hands that same map to the stored callback
 * whenever run is called.
 */
package com.zenrania.changers.googlefit

import com.zenrania.changers.domain.model.shared.Distance
import org.joda.time.LocalDate

class FetchDistanceCoroutineBody(
        private val callback: (Map<LocalDate, Pair<Distance, Long>>) -> Unit,
        private val distances: Map<LocalDate, Pair<Distance, Long>>
) {
    fun run() {
        callback(distances)
    }
}
