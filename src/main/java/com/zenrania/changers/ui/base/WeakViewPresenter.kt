/*
 * Base presenter that holds its view only through a weak reference, so getView can return null,
 * and offers empty lifecycle hooks for subclasses to override.
 */
package com.zenrania.changers.ui.base

import java.lang.ref.WeakReference

abstract class WeakViewPresenter<V : WeakViewPresenter.ViewContract>(
    protected val viewReference: WeakReference<V>
) {
    /**
     * Null once the view has been collected.
     */
    protected fun getView(): V? = viewReference.get()

    /**
     * Empty marker interface that bounds the presenter's view type V.
     */
    interface ViewContract {}

    open fun onAttach() {
    }

    open fun onDetach() {
    }

    open fun onStart() {
    }

    open fun onStop() {
    }
}
