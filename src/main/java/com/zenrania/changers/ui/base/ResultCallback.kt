/*
 * Callback that receives either a typed result or an error message.
 */
package com.zenrania.changers.ui.base

interface ResultCallback<T> {
    fun onSuccess(data: T)
    fun onError(message: String)
}
