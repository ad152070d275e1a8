/*
 * Keeps a merged Stylesheet in step with a style id, a class list and suffixes; every setter and
 * the init block rebuild it from StylesheetRegistry.
 */
package com.zenrania.changers.stylesheet

import com.zenrania.changers.domain.model.theming.Stylesheet

/**
 * As a data class, equals and copy cover only the id and the classes, not the suffixes or the
 * merged sheet.
 */
data class StyleInfo(
        private var _styleId: String = "",
        private var _styleClasses: List<String> = listOf()
) {
    var stylesheet = Stylesheet(mapOf())

    var styleClasses: List<String>
        get() = _styleClasses
        set(value) {
            _styleClasses = value
            rebuildStylesheet()
        }

    var styleId: String
        get() = _styleId
        set(value) {
            _styleId = value
            rebuildStylesheet()
        }

    /**
     * Each class is also looked up with each of these appended (".journey" with ".tracking" gives
     * ".journey.tracking"), merged after the plain classes.
     */
    private var suffixes: List<String> = listOf()

    fun setSuffixes(value: List<String>) {
        suffixes = value
        rebuildStylesheet()
    }

    init {
        rebuildStylesheet()
    }

    private fun rebuildStylesheet() {
        // Sheets reach plus in this order: plain classes in list order, then each class with each
        // suffix, then the id if not blank; classes [a, b] with suffix [x] give a, b, ax, bx.
        val baseStylesheet = _styleClasses.fold(Stylesheet(mapOf())) { acc, styleName  ->
            acc.plus(StylesheetRegistry.getStylesheet(styleName))
        }
            .let { sheet -> _styleClasses.flatMap { c -> suffixes.filter { it.isNotEmpty() }.map { c + it } }
                .fold(sheet) { acc, name -> acc.plus(StylesheetRegistry.getStylesheet(name)) } }

        stylesheet = when {
            _styleId.isNotBlank() -> baseStylesheet.plus(StylesheetRegistry.getStylesheet(_styleId))
            else -> baseStylesheet
        }
    }
}
