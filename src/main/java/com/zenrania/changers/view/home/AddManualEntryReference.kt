/*
 * Wraps the home activity's manual-entry adder as a transaction-to-Boolean function, returning
 * that call's result unchanged.
 */
package com.zenrania.changers.view.home

import androidx.fragment.app.FragmentTransaction

internal class AddManualEntryReference(
    private val activity: HomeActivity
) : (FragmentTransaction) -> Boolean {
    override fun invoke(transaction: FragmentTransaction): Boolean {
        return activity.addManualEntry(transaction)
    }
}
