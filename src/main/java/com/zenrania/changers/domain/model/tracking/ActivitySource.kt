/*
 * Keeps only the numeric codes of a transaction type and an optional tracking source.
 */
package com.zenrania.changers.domain.model.tracking

class ActivitySource(activity: TransactionType, source: TrackingSource? = null) {
  val activityId = activity.code
  /**
   * This is null when no source is given.
   */
  val sourceId = source?.code
}
