package com.zenrania.changers.service.webapi

/**
 * The one setting for the backend hosts (and the tracking sources' sign-in hosts): each URL keeps its given host unless the system property
 * "backend.url" names another base (scheme, host and port), as the tests and the start command do
 * to reach the local server. The path of the given URL is kept.
 */
object BackendUrl {
    const val PROPERTY = "backend.url"

    fun of(url: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        return url.replaceFirst(Regex("^https?://[^/]+"), base)
    }
}
