/*
 * Formats a raw token as a Bearer Authorization header value.
 */
package com.zenrania.changers.data.web.shared

import java.util.Locale

object AuthHeaders {
fun toBearerHeader(token: String): String {
    return String.format(Locale.US, "Bearer %s", token)
}
}
