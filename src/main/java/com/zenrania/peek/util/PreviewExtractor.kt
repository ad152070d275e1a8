package com.zenrania.peek.util

import android.util.Log
import android.webkit.URLUtil
import com.zenrania.peek.CacheOptions
import com.zenrania.peek.model.WebsitePreview
import java.net.URL
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

/**
 * Utility to build a preview from a jsoup document.
 */
internal object PreviewExtractor {

    /**
     * Must be set before buildPreview; reading the length limits throws otherwise.
     */
    lateinit var options: CacheOptions

    /**
     * url is the page key, originalUrl the href found in the page. A key without scheme is
     * completed by URLUtil.guessUrl; if no base can be built, the href comes back unchanged.
     */
    private fun resolveUrl(url: String, originalUrl: String): String {
        Log.d("PEEK", "base:" + url + ", url:" + originalUrl)
        val base: URL
        try {
            base = URL(if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))
                url
            else
                URLUtil.guessUrl(url))
        } catch (t: Throwable) {
            return originalUrl
        }

        val absolute = try { URL(base, originalUrl) } catch (e: Exception) { return originalUrl }
        Log.d("PEEK", "base:" + base + ", url:" + originalUrl)

        var resolvedUrl = originalUrl
        // Only hrefs lacking an http or https scheme are replaced; absolute ones are returned as
        // written.
        if (!URLUtil.isHttpsUrl(originalUrl) && !URLUtil.isHttpUrl(originalUrl)) {
            resolvedUrl = try { absolute.toURI().toString() } catch (e: Exception) { originalUrl }
        }
        return resolvedUrl
    }

    // If the page provides an og:description property, use this.
    // Else we look for a twitter description.
    // If this one also is not available we take the first paragraph of the body.
    // Otherwise the description is empty.
    private fun extractDescription(doc: Document): String {
        val description = getOgContent(doc, "description")
                ?: getTwitterContent(doc, "description")
                ?: extractTagText(doc.body(), "p") ?: ""

        // Cut to maxDescriptionLength characters; empty when no source has text.
        return description.take(options.maxDescriptionLength)
    }

    // Use the first link whose href points to an .ico file.
    private fun extractIcon(doc: Document): String? {
        return doc.select("link[href~=.*\\.ico]").firstOrNull()?.attr("href")
    }

    // Use the href of a link with rel=image_src.
    private fun extractLinkImage(doc: Document): String? {
        return doc.select("link[rel=image_src]").firstOrNull()?.attr("href")
    }

    // Use the content of a meta tag with itemprop=image.
    private fun extractMetaImage(doc: Document): String? {
        return doc.select("meta[itemprop=image]").firstOrNull()?.attr("content")
    }

    private fun getOgContent(doc: Document, type: String): String? {
        // Both property= and name= forms count; the first match in document order wins.
        val elms = doc.select("meta[property=og:$type],meta[name=og:$type]")
        return elms?.firstOrNull()?.attr("content")
    }

    // Try to use Open-Graph meta properties which are commonly used nowadays.
    // If no (og:image) is found, try Twitter
    // If no (twitter:image) is found, try image_src link
    // If no image_src link is found, try a link to an .ico file
    // Otherwise try a meta tag with itemprop=image
    private fun extractImage(key: String, doc: Document): String? {
        val ogImage = getOgContent(doc, "image")
                ?: getTwitterContent(doc, "image")
                ?: extractLinkImage(doc)
                ?: extractIcon(doc)
                ?: extractMetaImage(doc)

        // An href longer than maxImageUrlLength is dropped before resolving, so a relative href can
        // exceed maxImageUrlLength once made absolute.
        val image = ogImage?.takeIf { it.length <= options.maxImageUrlLength }
        return if (image != null) resolveUrl(key, image) else null
    }

    private fun extractTagText(element: Element, tag: String): String? {
        return element.select(tag)?.firstOrNull()?.text()
    }

    private fun extractTitle(doc: Document): String {
        // If the page provides an og:title property, use this.
        // If the page provides a twitter title property, use this.
        // If the page provides an og:site_name, use this.
        // If the page provides a twitter:site_name, use this.
        // If a h1 exists, use this. Otherwise take the first of h2-h4.
        // If no h1-h4 exists, take the documents title.

        val title = getOgContent(doc, "title")
                ?: getTwitterContent(doc, "title")
                ?: getOgContent(doc, "site_name")
                ?: getTwitterContent(doc, "site_name")
                ?: doc.body()?.let { extractTagText(it, "h1") }
                ?: doc.body()?.let { extractTagText(it, "h2") }
                ?: doc.body()?.let { extractTagText(it, "h3") }
                ?: doc.body()?.let { extractTagText(it, "h4") }
                ?: doc.title()

        // doc.title() yields an empty string rather than null, so the result is never null.
        return title.take(options.maxTitleLength)
    }

    private fun getTwitterContent(doc: Document, type: String): String? {
        val elms = doc.select("meta[property=twitter:$type],meta[name=twitter:$type]")
        return elms?.firstOrNull()?.attr("content")
    }

    private fun extractUrl(key: String, doc: Document): String {
        // The length cap covers every source, including the guessUrl or normalize fallback.
        return (getOgContent(doc, "url")
                ?: getTwitterContent(doc, "url")
                ?: try {
                    URLUtil.guessUrl(key)
                } catch (t: Throwable) {
                    normalize(key)
                })
                        .take(options.maxUrlLength)
    }

    /**
     * Create an Website preview from a given url and jsoup document.
     */
    fun buildPreview(doc: Document, url: String): WebsitePreview {
        // Argument order is url, title, image, description; image is null when no candidate is
        // found.
        return WebsitePreview(
                extractUrl(url, doc),
                extractTitle(doc),
                extractImage(url, doc),
                extractDescription(doc))
    }
}
