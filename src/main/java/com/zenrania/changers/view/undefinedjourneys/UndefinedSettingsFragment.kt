/*
 * Shows a settings screen with two checkboxes and returns their states to the hosting activity as
 * an activity result. The value for the always-accept checkbox comes from acceptSettings. That
 * value is restored from the saved-state Bundle in onActivityCreated, or else fetched through
 * trackingApi in onViewStateRestored, and it is written back to the Bundle in onSaveInstanceState.
 * onViewCreated fills every label with localized styled text and wires the close and confirm
 * buttons. Confirm puts both checkbox states into an Intent with RESULT_OK, close sets
 * RESULT_CANCELED, and both finish the activity.
 */
package com.zenrania.changers.view.undefinedjourneys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableCheckBox
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppFonts

class UndefinedSettingsFragment : ChallengeBaseFragment() {

    companion object {
        fun create(): UndefinedSettingsFragment {
            return UndefinedSettingsFragment()
        }

        /**
         * Bundle key for the saved effectiveDefine flag. It is written only when acceptSettings is
         * non-null, so if the key is missing, the settings were not known when the state was
         * saved.
         */
        private const val defineKey = "DEFINE"
    }
 
    private val trackingApi: TrackingApi = TrackingApi(EntityIdStore.instance)

    /**
     * Stays null until the settings are known, either from the saved Bundle or from the server
     * reply. While it is null, onViewStateRestored requests the settings from the server.
     */
    private var acceptSettings: ITrackingApi.SolvaRenSettings? = null

    /**
     * Looks up the localized string for id and converts it with ValueFormatter.toSpanned, so the
     * label can carry styling rather than plain characters.
     */
    private fun getStyledString(@StringRes id: Int): Spanned {
        return ValueFormatter.toSpanned(ApplangaStrings.getString(context, id))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // containsKey is checked because getBoolean returns false for a missing key. Without the
        // check, a missing key would look like a saved false and would skip the server fetch.
        if (savedInstanceState != null && savedInstanceState.containsKey(defineKey)) {
            acceptSettings = ITrackingApi.SolvaRenSettings(savedInstanceState.getBoolean(defineKey))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.undefined_journey_settings_fragment, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        acceptSettings?.let {
            outState.putBoolean(defineKey, it.effectiveDefine)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Without known settings, load them from the server before showing them
        acceptSettings?.let {
            // The saved or cached value is applied after super.onViewStateRestored, so it replaces
            // whatever checked state the view hierarchy restored on its own.
            requireView().findViewById<StyleableCheckBox>(R.id.undefined_alwaysAccept_checkBox).let {
                it.isChecked = acceptSettings!!.effectiveDefine
            }
        } ?: run {
            trackingApi.solvaRenListSettings(object : BaseCallback<ITrackingApi.SolvaRenSettings>() {

                override fun onSuccess(result: ITrackingApi.SolvaRenSettings) {
                    // The reply can arrive after the fragment has been removed, and returning here
                    // avoids touching its views in that case.
                    if (!isAdded) {
                        return
                    }

                    // Caching the reply lets onSaveInstanceState store it, so a recreated fragment
                    // restores it from the Bundle instead of asking the server again.
                    acceptSettings = result;

                    requireView().findViewById<StyleableCheckBox>(R.id.undefined_alwaysAccept_checkBox).let {
                        it.isChecked = result.effectiveDefine
                    }
                }

            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<StyleableTextView>(R.id.undefinedSettings_acceptAll_title).let {
            Applanga.setText(it, getStyledString(R.string.undefinedsettings_acceptall_title))
        }
        requireView().findViewById<StyleableCheckBox>(R.id.undefinedSettings_acceptAll_checkBox).let {
            Applanga.setText(it, getStyledString(R.string.undefinedsettings_acceptall_checkbox))
        }
        requireView().findViewById<StyleableTextView>(R.id.undefinedSettings_autoDefine_title).let {
            Applanga.setText(it, getStyledString(R.string.undefinedsettings_autodefine_title))
        }
        requireView().findViewById<StyleableCheckBox>(R.id.undefined_alwaysAccept_checkBox).let {
            Applanga.setText(it, getStyledString(R.string.undefinedsettings_autodefine_checkbox))
        }
        requireView().findViewById<StyleableButton>(R.id.undefined_confirmButton).let {
            Applanga.setText(it, getStyledString(R.string.misc_prompt_confirm))
        }

        listOf(
            requireView().findViewById<StyleableCheckBox>(R.id.undefinedSettings_acceptAll_checkBox),
            requireView().findViewById<StyleableCheckBox>(R.id.undefined_alwaysAccept_checkBox)
        ).forEach {
            it.typeface = AppFonts.regular
        }

        requireView().findViewById<StyleableImageButton>(R.id.undefined_closeButton).let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Closing sets RESULT_CANCELED with no Intent, so the caller receives no
                    // checkbox values.
                    lifecycleActivity?.setResult(Activity.RESULT_CANCELED)
                    lifecycleActivity?.finish()
                }
            })
        }

        requireView().findViewById<StyleableButton>(R.id.undefined_confirmButton).let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    //Retrieve results and send them back
                    lifecycleActivity?.let { activity ->
                        val intent = Intent()
                        // The extras carry the checkboxes' current on-screen states, not the
                        // values loaded into acceptSettings. For example, if the server returned
                        // true and the user then unchecked always-accept, false is sent.
                        intent.putExtra("UNDEFINED_SETTINGS_ACCEPT_ALL", requireView().findViewById<StyleableCheckBox>(R.id.undefinedSettings_acceptAll_checkBox).isChecked)
                        intent.putExtra("UNDEFINED_SETTINGS_ALWAYS_ACCEPT", requireView().findViewById<StyleableCheckBox>(R.id.undefined_alwaysAccept_checkBox).isChecked)

                        activity.setResult(Activity.RESULT_OK, intent)
                    }

                    // finish runs after setResult, so the result set just above is the one
                    // delivered to the caller.
                    lifecycleActivity?.finish()
                }
            })
        }
    }
}
