package com.zenrania.changers.ui.base

import java.lang.ref.WeakReference

abstract class WeakViewPresenter<V : WeakViewPresenter.ViewContract>(
    protected val viewReference: WeakReference<V>
) {
    /**
     * Read once at construction, so a later clearing of the weak reference is not reflected in
     * this property.
     */
    protected val view: V? = viewReference.get()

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
