package com.zenrania.changers.view.community

import android.content.Context
import androidx.annotation.DrawableRes
import com.zenrania.changers.R
import com.zenrania.changers.shared.BrandChecks

@DrawableRes
fun getTreeDrawableRes(context: Context?, trees: Int): Int {
	// Counts from 1 resolve by name (7 gives "trees_7"), capped at maxTrees; anything else, or no
	// context, gives trees_0.
	val maxTrees = if (BrandChecks.usesReducedTreeLimit()) 15 else 40
	val adjustedTrees = if (trees > maxTrees) maxTrees else trees
	return if (context != null && adjustedTrees in 1..maxTrees)
	{
		context.resources.getIdentifier("trees_$adjustedTrees", "drawable", context.packageName)
	}
	else {
		R.drawable.trees_0
	}
}
