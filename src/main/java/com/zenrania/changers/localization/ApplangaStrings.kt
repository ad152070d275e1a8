package com.zenrania.changers.localization

import android.content.Context
import com.applanga.android.Applanga

object ApplangaStrings {
/*
 * Applanga string resolver.
 *
 * Each lookup asks Applanga for the base key, then the flavor key, then the resource
 * entry name, then the resource id, and finally falls back to the bundled resource value.
 * The result has its HTML entities unescaped; any failure yields an empty string.
 */

/**
 * Unescapes the HTML entities &lt;, &gt; and &amp; in the given string.
 */
fun unescapeHtml(string: String): String {
    // &amp; is replaced last so an escaped entity is unescaped only once: "&amp;lt;" becomes
    // "&lt;", not "<".
    return string
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&amp;", "&")
}

fun getQuantityString(
    context: Context?,
    id: Int,
    quantity: Int
): String {
    // Any Throwable from resources or Applanga yields "" instead of reaching the caller. An
    // unknown id that makes getResourceEntryName throw also ends here.
    return try {
        // A null context returns "" before any lookup.
        val resources = context?.resources ?: return ""
        val idString = resources.getResourceEntryName(id) ?: return ""
        // The bundled resource value is the last fallback when no Applanga key matches.
        val defaultValue = Applanga.getQuantityStringNoDefaultValue(
            context.resources,
            id,
            quantity
        )
        // Each call passes the previous result as its default, so the key asked last wins:
        // baseKey, then flavorKey, then entry name, then id, then the bundled value.
        val orQuantity = Applanga.getQuantityString(id, defaultValue, quantity)
        val orIdString = Applanga.getQuantityString(idString, orQuantity, quantity)
        val orFlavor = Applanga.getQuantityString(flavorKey(idString), orIdString, quantity)
        val value = Applanga.getQuantityString(baseKey(idString), orFlavor, quantity)
        // Unescaping runs once, on the final value, whichever source supplied it.
        unescapeHtml(value)
    } catch (t: Throwable) {
        ""
    }
}

fun getQuantityStringWithArgs(
    context: Context?,
    id: Int,
    quantity: Int,
    vararg args: String
): String {
    return try {
        val resources = context?.resources ?: return ""
        val idString = resources.getResourceEntryName(id) ?: return ""
        val defaultValue = Applanga.getQuantityStringNoDefaultValue(
            context.resources,
            id,
            quantity,
            *args
        )
        // The same args are applied at every step, so every fallback is formatted the same way.
        val orQuantity = Applanga.getQuantityString(id, defaultValue, quantity, *args)
        val orIdString =
            Applanga.getQuantityString(idString, orQuantity, quantity, *args)
        val orFlavor = Applanga.getQuantityString(
            flavorKey(idString),
            orIdString,
            quantity,
            *args
        )
        val value = Applanga.getQuantityString(
            baseKey(idString),
            orFlavor,
            quantity,
            *args
        )
        unescapeHtml(value)
    } catch (t: Throwable) {
        ""
    }
}

fun getString(
    context: Context?,
    id: Int
): String {
    return try {
        val resources = context?.resources ?: return ""
        val idString = resources.getResourceEntryName(id) ?: return ""
        val defaultValue = Applanga.getStringNoDefaultValue(context, id)
        val orId = Applanga.getString(id, defaultValue)
        val orIdString = Applanga.getString(idString, orId)
        val orFlavor = Applanga.getString(flavorKey(idString), orIdString)
        val value = Applanga.getString(baseKey(idString), orFlavor)
        unescapeHtml(value)
    } catch (t: Throwable) {
        ""
    }
}

fun getStringWithArgs(
    context: Context?,
    id: Int,
    vararg args: String
): String {
    return try {
        val resources = context?.resources ?: return ""
        val idString = resources.getResourceEntryName(id) ?: return ""
        val defaultValue = Applanga.getStringNoDefaultValue(context, id, *args)
        val orId = Applanga.getString(id, defaultValue, *args)
        val orIdString = Applanga.getString(idString, orId, *args)
        val orFlavor = Applanga.getString(flavorKey(idString), orIdString, *args)
        val value = Applanga.getString(baseKey(idString), orFlavor, *args)
        unescapeHtml(value)
    } catch (t: Throwable) {
        ""
    }
}

/**
 * Localizes by resource entry name, falling back to the name itself.
 */
fun getStringByName(context: Context?, idString: String): String {
    return try {
        // The name itself is the fallback, so an untranslated name is shown as-is. No context or
        // resources are used.
        val defaultValue = idString
        val orIdString = Applanga.getString(idString, defaultValue)
        val orFlavor = Applanga.getString(flavorKey(idString), orIdString)
        val value = Applanga.getString(baseKey(idString), orFlavor)
        unescapeHtml(value)
    } catch (t: Throwable) {
        ""
    }
}

/** Base key: the resource entry name unchanged. */
private fun baseKey(idString: String): String = idString

/** Flavor key: the resource entry name unchanged. */
private fun flavorKey(idString: String): String = idString
}
