/*
 * Loads every JSON file in the assets "stylesheets" folder into one map of named Stylesheets and
 * answers lookups by name. load parses each file and merges sheets that share a name across files.
 * It then replaces "@sheet.attr" values with the values they point to, and only then publishes the
 * map. Unknown names log and return an empty sheet, so reads made before load get empty sheets.
 */
package com.zenrania.changers.stylesheet

import android.content.Context
import com.zenrania.changers.domain.model.theming.Stylesheet
import com.zenrania.changers.shared.AppLogger
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset

object StylesheetRegistry {
    const val TAG = "Stylesheets"
    private const val REFERENCE_PREFIX = "@"
    private val REFERENCE_PATTERN = Regex("""^$REFERENCE_PREFIX([\w-]+)\.([\w-]+)$""")


    private const val STYLESHEETS_DIR = "stylesheets"

    /**
     * Swapped in only at the end of load; until then lookups see the previous map.
     */
    private var stylesheets: Map<String, Stylesheet> = emptyMap()

    fun getReferencePrefix() = REFERENCE_PREFIX

    fun getStylesheet(s: String): Stylesheet {
        return stylesheets[s]
                ?: Stylesheet(emptyMap()).also {
                    AppLogger.logWithTag(TAG, "Tried to read Stylesheet [$s], but it could not be found.")
                }
    }

    fun load(context: Context) {
        val stylesheetFiles = context.assets.list(STYLESHEETS_DIR)
        val resultMap = mutableMapOf<String, Stylesheet>()

        // A file that fails to read or parse is logged and skipped, and the other files still
        // load.
        stylesheetFiles?.forEach {
            AppLogger.logRaw(TAG, "LOAD STYLESHEET $it {")
            try {
                val thisFileMap = parseJson(
                        readAsset(context, it)
                )

                mergeInto(thisFileMap, resultMap)
                AppLogger.logRaw(TAG, "LOADED STYLESHEET $it }")
            } catch (e: Throwable) {
                AppLogger.logException(TAG, e)
            }
        }

        // Resolution sits outside the per-file try, so a missing sheet, a missing attribute or a
        // too-deep chain throws out of load before the map is replaced.
        resolveReferences(resultMap)

        resultMap.forEach { (key, value) ->
            AppLogger.logRaw(TAG, "$key {")
            AppLogger.logRaw(TAG, "\t$value")
            AppLogger.logRaw(TAG, "}")
        }

        stylesheets = resultMap
    }

    private fun resolveReferences(resultMap: MutableMap<String, Stylesheet>) {
        // Each resolved sheet is written back under its own key, so sheets handled later may read
        // resolved or raw values, and resolve follows either.
        resultMap.keys.forEach { stylesheetKey ->
            resultMap[stylesheetKey]?.let { stylesheet ->
                val resolvedStyles = stylesheet.styles.toMutableMap()
                stylesheet.styles.forEach { style ->
                    if (style.value.startsWith(REFERENCE_PREFIX)) {
                        resolvedStyles[style.key] = resolve(resultMap, style.value)
                    }
                }
                resultMap[stylesheetKey] = Stylesheet(resolvedStyles)
            }
        }
    }

    private fun resolve(resultMap: MutableMap<String, Stylesheet>, attribute: String, depth: Int = 0): String {
        // A chain of 100 hops aborts, which stops cycles such as a.x = "@b.y" with b.y = "@a.x".
        if (depth >= 100) throw ReferenceTooDeepException(attribute, depth)

        val matchResult = REFERENCE_PATTERN.matchEntire(attribute.trim())
        AppLogger.logRaw(TAG, "Matched $attribute? ${matchResult != null}")
        AppLogger.logRaw(
                TAG, """
            |\tSHEET: ${matchResult?.groupValues?.get(1)} 
            |\tATTR: ${matchResult?.groupValues?.get(2)}
            |""".trimMargin()
        )

        // Not a reference
        if (matchResult == null) return attribute

        val stylesheet = matchResult.groupValues[1]
        val attr = matchResult.groupValues[2]

        // The target value is resolved again, so "@a.x" pointing to "@b.y", which holds a plain
        // value, returns that plain value after two hops.
        return resultMap[stylesheet]
                ?.let { sheet ->
                    sheet.getStyle(attr)
                            ?.let { nextAttr ->
                                resolve(resultMap, nextAttr, depth + 1)
                            }
                            ?: throw AttributeNotFoundException(stylesheet, attr)
                }
                ?: throw StylesheetNotFoundException(attribute)
    }

    private fun mergeInto(thisFileMap: Map<String, Map<String, String>>, resultMap: MutableMap<String, Stylesheet>) {
        // Sheets with the same name in several files are joined with plus, in the order
        // assets.list returns the files.
        thisFileMap.forEach { (key, styles) ->
            resultMap[key] = resultMap[key]?.plus(Stylesheet(styles)) ?: Stylesheet(styles)
        }
    }

    private fun parseJson(buffer: ByteArray): Map<String, Map<String, String>> {
        val json = String(buffer, Charset.forName("UTF-8"))
        val gson = GsonBuilder().create()

        return gson.fromJson(json, StylesheetMapToken().type)
    }

    private fun readAsset(context: Context, fileName: String): ByteArray {
        val inputStream = context.assets.open("$STYLESHEETS_DIR/$fileName")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        return buffer
    }

    private class StylesheetMapToken : TypeToken<Map<String, Map<String, String>>>()

    class ReferenceTooDeepException(reference: String, depth: Int) : Throwable("Reference [$reference] is too deep [$depth]. Probably circular.")
    class StylesheetNotFoundException(sheet: String) : Throwable("Stylesheet [$sheet] could not be found.")
    class AttributeNotFoundException(sheet: String, attribute: String) : Throwable("Attribute [$attribute] could not be found in stylesheet [$sheet].")
}
