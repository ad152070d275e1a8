/*
 * Forwards a click to the presenter's onIntegrationToggledW with the holder's checkbox state as it
 * is at click time.
 */
package com.zenrania.changers.view.settings

import android.view.View

internal class ToggleClickListenerW(
    private val holder: IntegrationViewHolder,
    private val fragment: MoreScreenFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.presenter.onIntegrationToggledW(holder.checkBox.isChecked)
    }
}
