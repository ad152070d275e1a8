/*
 * View contract with loading hooks and a typed view, where showLoading defaults to doing nothing.
 */
package com.zenrania.changers.ui.base

interface ScreenView<T> {
    fun showLoading() {}
    fun hideLoading()
    val view: T
}
