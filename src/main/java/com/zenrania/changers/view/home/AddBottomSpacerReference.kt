/*
 * Wraps the home activity's bottom-spacer adder as a transaction-to-Boolean function, returning
 * that call's result unchanged.
 */
package com.zenrania.changers.view.home

import androidx.fragment.app.FragmentTransaction

internal class AddBottomSpacerReference(
    private val activity: HomeActivity
) : (FragmentTransaction) -> Boolean {
    override fun invoke(transaction: FragmentTransaction): Boolean {
        return activity.addBottomSpacer(transaction)
    }
}
