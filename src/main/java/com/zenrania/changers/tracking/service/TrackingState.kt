/*
 * Lifecycle states of a tracking run, persisted by their ordinal.
 */
package com.zenrania.changers.tracking.service

enum class TrackingState {
    IDLE,
    TRACKING,
    INTERRUPTED,
    FINISHED
}
