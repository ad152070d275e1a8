/*
 * Defines an exception that carries the tracking source reported as already in use.
 */
package com.zenrania.changers.data.web.errorhandling

import com.zenrania.changers.domain.model.tracking.TrackingSource

class ThirdPartAlreadyInUseException(val source: TrackingSource) : Exception()
