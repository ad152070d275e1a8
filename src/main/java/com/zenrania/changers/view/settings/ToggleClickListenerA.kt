/*
 * Forwards a click to the presenter's onIntegrationToggledA with the holder's checkbox state as it
 * is at click time.
 */
package com.zenrania.changers.view.settings

import android.view.View

internal class ToggleClickListenerA(
    private val holder: IntegrationViewHolder,
    private val fragment: MoreScreenFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.presenter.onIntegrationToggledA(holder.checkBox.isChecked)
    }
}
