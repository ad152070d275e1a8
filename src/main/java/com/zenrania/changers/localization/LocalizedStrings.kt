package com.zenrania.changers.localization

import android.content.Context

/** The context's localized string for id, as ApplangaStrings resolves it. */
fun Context.getLocalizedString(id: Int): String = ApplangaStrings.getString(this, id)

/** The context's localized string for id with its format arguments filled in. */
fun Context.getLocalizedFormattedString(id: Int, vararg args: String): String =
    ApplangaStrings.getStringWithArgs(this, id, *args)
