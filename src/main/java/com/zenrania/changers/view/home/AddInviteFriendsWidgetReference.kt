/*
 * Wraps the home activity's invite-friends widget adder as a transaction-to-Boolean function,
 * passing the transaction straight through.
 */
package com.zenrania.changers.view.home

import androidx.fragment.app.FragmentTransaction

internal class AddInviteFriendsWidgetReference(
    private val activity: HomeActivity
) : (FragmentTransaction) -> Boolean {
    override fun invoke(transaction: FragmentTransaction): Boolean {
        return activity.addInviteFriendsWidget(transaction)
    }
}
