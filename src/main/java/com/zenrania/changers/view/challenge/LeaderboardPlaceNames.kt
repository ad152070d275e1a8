/*
 * Maps a leaderboard position to a localized name for places 1, 2 and 3; any other position, null
 * included, gives null.
 */
package com.zenrania.changers.view.challenge

import android.content.Context
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings

fun getPlaceName(context: Context?, position: Int?): String? {
    return placeNameFor(context, position)
}

private fun placeNameFor(context: Context?, position: Int?): String? {
    return when (position) {
        1 -> LocalizedStrings.getString(context, R.string.leaderboard_1st_place)
        2 -> LocalizedStrings.getString(context, R.string.leaderboard_2nd_place)
        3 -> LocalizedStrings.getString(context, R.string.leaderboard_3rd_place)
        else -> null
    }
}
