package de.solvaren.tracker.math

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Formats the specified timestamp as a readable string.
 *
 * @param timestamp The timestamp.
 * @param timezone The timezone to use (default is the system default timezone).
 * @return A textual representation of the specified UNIX timestamp.
 */
internal fun formatTimestamp(
    timestamp: Long,
    timezone: TimeZone = TimeZone.getDefault()
): String {
    return try {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
        // pattern has no milliseconds and no zone offset, so the zone is implied by the timezone
        // argument.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        sdf.timeZone = timezone
        // The Long is read as milliseconds since the epoch. For example, 0 in UTC gives
        // "1970-01-01T00:00:00".
        sdf.format(timestamp)
    } catch (e: IllegalArgumentException) {
        ""
    }
}
