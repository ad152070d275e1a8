/*
 * Reads colours from a named stylesheet, parsing its "background-color" or "tint-color" entry and
 * falling back to black when that entry or the whole sheet is missing.
 */
package com.zenrania.changers.stylesheet

import com.zenrania.changers.domain.model.theming.Colour

object StyleColours {
    fun getBackgroundColour(styleSheetName: String): Colour {
        return StylesheetRegistry.getStylesheet(styleSheetName).getStyle("background-color")
                ?.let { Colour.parse(it) }
                ?: Colour.getBlack()
    }


    fun getTintColour(styleSheetName: String): Colour {
        return StylesheetRegistry.getStylesheet(styleSheetName).getStyle("tint-color")
                ?.let { Colour.parse(it) }
                ?: Colour.getBlack()
    }
}
