/*
 * Supplier that returns the given activity's ViewModelStore, looked up again on every call.
 */
package com.zenrania.changers.view.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreLambdaAlt(val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.getViewModelStore()
    }
}
