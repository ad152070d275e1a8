/*
 * Maps HTTP status codes to broad categories by inclusive range.
 */
package com.zenrania.changers.data.web.errorhandling

enum class HttpStatus(val range: IntRange) {
    CONTINUE(100..199),
    SUCCESS(200..299),
    REDIRECTED(300..399),
    BAD_REQUEST(400..400),
    UNAUTHORIZED(401..401),
    FORBIDDEN(403..403),
    NOT_FOUND(404..404),
    METHOD_NOT_ALLOWED(405..405),
    NOT_ACCEPTABLE(406..406),
    SERVER_ERROR(500..599),
    UNKNOWN_ERROR(IntRange.EMPTY);

    companion object {
        /**
         * Returns the first value whose range holds code, so 503 gives SERVER_ERROR. A null code,
         * 402 or 600 throws, because the empty range of UNKNOWN_ERROR never matches.
         */
        fun fromCode(code: Int?): HttpStatus = values().find { code != null && it.range.contains(code) } ?: throw Exception("Unknown Http Error Status: $code")
    }
}
