/*
 * A vertical or horizontal layout whose first child acts as a header: clicking it toggles all
 * other children between GONE and VISIBLE. The current state lives in collapsedState, which is
 * seeded from a styled attribute in init. onLayout reapplies that state because children may be
 * added after init. The header binding is redone whenever a child is added or removed, and on
 * every layout, so it always follows child 0. Registered listeners hear about each collapse or
 * expand that goes through the property setters or a header click.
 */
package com.zenrania.changers.view.shared

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.zenrania.changers.R
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.Listenable
import com.zenrania.changers.shared.WeakListenerSet

class CollapsibleLinearLayout(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayoutCompat(context, attributeSet, 0), Listenable<CollapsibleLinearLayout.CollapseListener> {

    override val listeners = WeakListenerSet<CollapseListener>()

    /**
     * Source of truth for the state; init sets it without touching children, and onLayout later
     * makes the children match it.
     */
    private var collapsedState = false
    private var header: View? = null

    var collapsed: Boolean
        get() = collapsedState
        set(value) {
            // Assigning the current value again still runs collapse or expand, so listeners are
            // notified again.
            if (value) collapse() else expand()
        }

    var expanded: Boolean
        get() = !collapsed
        set(value) {
            collapsed = !value
        }

    init {
        val attrs = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.CollapsableLinearLayout,
            0, 0
        )
        try {
            // Reads index 0 of the styleable and defaults to expanded when the attribute is
            // absent.
            collapsedState = attrs.getBoolean(0, false)
        }  finally {
            attrs.recycle()
        }
    }

    private fun collapse() {
        children
            .filter { it != header }
            .forEach { child -> child.visibility = View.GONE }
        collapsedState = true
        // Iterates a copied list, so a callback that adds or removes listeners does not alter this
        // pass.
        listeners.toList().forEach { it.onCollapsed(this) }
    }

    private fun expand() {
        children
            .filter { it != header }
            .forEach { it.visibility = View.VISIBLE }
        collapsedState = false
        listeners.toList().forEach { it.onExpanded(this) }
    }

    private fun toggle() {
        if (collapsedState) expand() else collapse()
    }

    private fun bindHeader(child: View) {
        // The previous header gets a no-op click listener instead of the toggle
        header?.setOnClickListener { }
        // This runs after the old header is cleared, so a child that is already the header keeps
        // the toggle.
        child.setOnClickListener { toggle() }
        header = child
    }

    interface CollapseListener {
        fun onCollapsed(v: View)
        fun onExpanded(v: View)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (childCount > 0) getChildAt(0)?.let { bindHeader(it) }
        AppLogger.logRaw(AppLogger.getTag(this), "CHILD COUNT: $childCount")
        // Children inflated after init stay visible until this reapplies the styled state. It runs
        // on every layout, so it only hides the children and does not notify listeners.
        if (collapsedState) children
            .filter { it != header }
            .forEach { child -> child.visibility = View.GONE }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // A view inserted at index 0 takes over the header role, and the previous header loses its
        // toggle.
        if (childCount > 0) getChildAt(0)?.let { bindHeader(it) }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (childCount > 0) getChildAt(0)?.let { bindHeader(it) }
    }
}
