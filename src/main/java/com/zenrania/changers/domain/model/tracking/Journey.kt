/*
 * Immutable record of one tracked trip, with a nullable id: its transaction type, distance, start
 * and end times, duration, start and stop locations, and average speed.
 */
package com.zenrania.changers.domain.model.tracking

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Location
import com.zenrania.changers.domain.model.shared.Speed
import com.zenrania.changers.identity.Identifiable

data class Journey(override val id: Long?, val activity: TransactionType, val distance: Distance,
                   val startTime: Long, val endTime: Long, val duration: Long,
                   val startLocation: Location, val stopLocation: Location, val avgSpeed: Speed) : Identifiable
