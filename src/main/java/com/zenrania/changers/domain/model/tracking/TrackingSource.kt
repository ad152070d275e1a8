/*
 * Lists tracking sources with their integer codes and maps a code back to its source.
 */
package com.zenrania.changers.domain.model.tracking

enum class TrackingSource(val code: Int) {
  MANUAL(1),

  MOVES(2),

  FITBIT(3),

  STEP_COUNTER(4),

  WEB(5),

  MISFIT(6),

  JAWBONE(7),

  GARMIN(8),

  GOOGLE_FIT(9),

  APPLE_HEALTH(10),

  MOTION_TAG(11),

  RUNTASTIC(12);

  val isExternal: Boolean
    get() = this != MANUAL

  val isDeviceBased: Boolean
    get() {
      val arr = arrayOf(FITBIT, MISFIT, GARMIN)
      // Only FITBIT, MISFIT and GARMIN count as device based.
      return arr.contains(this)
    }


  companion object {

    /**
     * Built once from each constant's code; all codes are distinct, so no entry is lost.
     */
    private val map = values().associateBy(TrackingSource::code)

    fun fromCode(type: Int?): TrackingSource {
      // A null or unknown code, such as 0 or 13, yields MANUAL.
      return map.get(type) ?: MANUAL
    }
  }

}
