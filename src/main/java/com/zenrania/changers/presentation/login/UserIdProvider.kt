/*
 * Supplies the id string that RegisterPresenter sends as the first registration argument.
 */
package com.zenrania.changers.presentation.login

interface UserIdProvider {
    val id: String
}
