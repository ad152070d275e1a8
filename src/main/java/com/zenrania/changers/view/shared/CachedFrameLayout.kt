/*
 * Abstract FrameLayout that memoises findViewById results by resource id in a map created on first
 * lookup. Subclasses supply initialize(), and clearViewCache() empties the map so later lookups
 * search the view hierarchy again.
 */
package com.zenrania.changers.view.shared

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

abstract class CachedFrameLayout : FrameLayout {

    private var viewCache: HashMap<Int, View?>? = null

    abstract fun initialize()

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)


    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A lookup that finds nothing stores null, which reads back as a miss, so an absent id is
     * searched for again on every call.
     */
    fun findCachedViewById(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache?.get(resId)

        if (view == null) {
            view = findViewById(resId)
            viewCache?.set(resId, view)
        }

        return view
    }

}
