/*
 * Shows the user's organisation entity, area and company email read from the profile, and passes
 * confirm, close and edit taps to listener. onViewCreated sets the localized texts and click
 * handlers once. Each onStart then starts a fresh profile read, and a loading overlay stays
 * visible until the callback fills the fields. The area field and its hint are hidden when the
 * profile has no area. If no listener is set, taps do nothing.
 */
package com.zenrania.changers.view.kudos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextInputLayout
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class OrganisationSetupFragment : ChallengeBaseFragment() {
    /**
     * Receives the button taps. Both the confirm button and the close button report onConfirm.
     */
    var listener: OrganisationSetupListener? = null

    companion object {
        const val ARG_ONBOARDING = "onboarding"

        @JvmStatic
        fun newInstance(onboarding: Boolean = false) = OrganisationSetupFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_ONBOARDING, onboarding)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.organisationsetup_fragment, container, false)
    }

    /**
     * Runs on every start, so returning to this screen reads the profile again. requireView works
     * here because the view is created before onStart.
     */
    override fun onStart() {
        super.onStart()
        loadProfile()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // During onboarding the close button is made INVISIBLE, which hides it but keeps its
        // layout space, unlike GONE.
        if (arguments?.getBoolean(ARG_ONBOARDING, false) == true) {
            requireView().findViewById<StyleableImageButton>(R.id.organisationsetup_close).visibility = View.INVISIBLE
        }

        bindTexts()
        setClickListeners()
    }

    /**
     * Each label is fetched through ApplangaStrings with the fragment's context and applied with
     * Applanga.setText.
     */
    private fun bindTexts() {
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.organisationsetup_title),
            ApplangaStrings.getString(context, R.string.organisationsetup_title)
        )

        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.organisationsetup_organisationEntityHint),
            ApplangaStrings.getString(context, R.string.organisationdetails_organisationentity)
        )

        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.organisationsetup_organisationAreaHint),
            ApplangaStrings.getString(context, R.string.organisationdetails_organisationarea)
        )

        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.organisationsetup_organisationEmailHint),
            ApplangaStrings.getString(context, R.string.kudos_email_input_label)
        )

        Applanga.setText(
            requireView().findViewById<StyleableButton>(R.id.organisationsetup_confirmButton),
            ApplangaStrings.getString(context, R.string.done)
        )

        // The edit label passes through ValueFormatter.toSpanned, so its string is shown as
        // spanned text, not plain text.
        Applanga.setText(
            requireView().findViewById<StyleableButton>(R.id.organisationsetup_editButton),
            ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.organisationsetup_change))
        )
    }

    private fun setClickListeners() {
        requireView().findViewById<StyleableButton>(R.id.organisationsetup_confirmButton).setOnClickListener {
            listener?.onConfirm()
        }

        requireView().findViewById<StyleableImageButton>(R.id.organisationsetup_close).setOnClickListener {
            listener?.onConfirm()
        }

        requireView().findViewById<StyleableButton>(R.id.organisationsetup_editButton).setOnClickListener {
            listener?.onEdit()
        }
    }

    private fun loadProfile() {
        // The overlay is shown before the read starts and is hidden only at the end of the
        // callback, so it stays visible if no callback arrives.
        requireView().findViewById<FrameLayout>(R.id.organisationsetup_loading).visibility = View.VISIBLE
        // The callback returns early when the view is gone. Otherwise it fills the entity, area
        // and email fields from the read profile and then hides the overlay.
        ReadProfile(
            FunctionReadCallback(onReadDone@{
                // The view may already be gone when a late read completes.
                if (view == null) return@onReadDone
                // A missing entity name shows the not-available symbol.
                requireView().findViewById<StyleableEditText>(R.id.organisationsetup_organisationEntitySpinner).apply {
                    Applanga.setText(this, it.user.organisationEntity?.name ?: ApplangaStrings.getString(this@OrganisationSetupFragment.context, R.string.value_not_available_symbol))
                }

                // With no area, the area layout and its hint are set to GONE and take no space.
                if (it.user.organisationArea == null) {
                    hideOrganisationArea()
                } else {
                    showOrganisationArea()
                    // The fallback covers an area that exists but has a null name.
                    requireView().findViewById<StyleableEditText>(R.id.organisationsetup_organisationAreaSpinner).apply {
                        Applanga.setText(this, it.user.organisationArea?.name ?: ApplangaStrings.getString(this@OrganisationSetupFragment.context, R.string.value_not_available_symbol))
                    }
                }

                requireView().findViewById<StyleableEditText>(R.id.organisationsetup_email).apply {
                    // A missing company email also falls back to the not-available symbol.
                    Applanga.setText(this, it.user.companyEmail ?: ApplangaStrings.getString(this@OrganisationSetupFragment.context, R.string.value_not_available_symbol))
                }

                requireView().findViewById<FrameLayout>(R.id.organisationsetup_loading).visibility = View.GONE
            }),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            AppModule.provideCommunityRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            false
        ).perform()
    }

    /**
     * Shows the area layout and its hint together, so the hint never appears without its field.
     */
    private fun showOrganisationArea() {
        requireView().findViewById<StyleableTextInputLayout>(R.id.organisationsetup_organisationAreaLayout).visibility = View.VISIBLE
        requireView().findViewById<StyleableTextView>(R.id.organisationsetup_organisationAreaHint).visibility = View.VISIBLE
    }

    private fun hideOrganisationArea() {
        requireView().findViewById<StyleableTextInputLayout>(R.id.organisationsetup_organisationAreaLayout).visibility = View.GONE
        requireView().findViewById<StyleableTextView>(R.id.organisationsetup_organisationAreaHint).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host to react to confirm or close taps and to edit taps.
     */
    interface OrganisationSetupListener {
        fun onConfirm()
        fun onEdit()
    }
}
