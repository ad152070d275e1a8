/*
 * Forwards a click to the presenter's onIntegrationToggledM with the holder's checkbox state as it
 * is at click time.
 */
package com.zenrania.changers.view.settings

import android.view.View

internal class ToggleClickListenerM(
    private val holder: IntegrationViewHolder,
    private val fragment: MoreScreenFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.presenter.onIntegrationToggledM(holder.checkBox.isChecked)
    }
}
