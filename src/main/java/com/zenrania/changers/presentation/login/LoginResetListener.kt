/*
 * Single-method callback invoked through onReset to signal a reset.
 */
package com.zenrania.changers.presentation.login

interface LoginResetListener {
    fun onReset()
}
