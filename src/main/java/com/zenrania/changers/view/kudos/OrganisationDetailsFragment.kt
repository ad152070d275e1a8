/*
 * Lets the user choose an organisation entity and, where it has several, one of its areas, and
 * saves that choice to the profile. onStart reads the profile first, then uses its organisation id
 * to read the entities. It then restores the profile's saved choice, binds the entity picker and
 * hides the loading view. The chosen entity and area are kept in two fields that the pickers, the
 * restore step and the confirm-button check all share, and every selection change re-evaluates the
 * confirm button. Confirm sends both ids through EditProfile and reports the entity's kudos flag
 * to the listener; skip and close only call onSkip.
 */
package com.zenrania.changers.view.kudos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.kudos.OrganisationEntity
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.kudos.ReadOrganisationEntities
import com.zenrania.changers.domain.usecase.settings.EditProfile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.SelectOptionDialog
import kotlinx.android.synthetic.main.organisationdetails_fragment.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The host must assign listener; while it is null, skip, close and a successful confirm have no
 * visible effect beyond this screen.
 */
class OrganisationDetailsFragment : ChallengeBaseFragment() {
    /**
     * onKudosEnabledChanged fires only after the profile save succeeds, with the chosen entity's
     * kudosEnabled setting (false when its settings are null); onSkip fires from both the skip and
     * the close button.
     */
    interface KudosFlowListener {
        fun onKudosEnabledChanged(kudosEnabled: Boolean)
        fun onSkip()
    }

    /**
     * Plain field, not stored in the arguments, so it must be assigned again after the fragment is
     * recreated.
     */
    var listener: KudosFlowListener? = null

    private var selectedEntity: OrganisationEntity? = null
    /**
     * Counts as valid only while its id is among selectedEntity's areas (see
     * isAreaSelectionValid).
     */
    private var selectedArea: OrganisationEntity.OrganisationArea? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.organisationdetails_fragment, container, false)
    override fun onStart() {
        super.onStart()

        // Runs before the reads finish so the button reflects the current fields; with no entity
        // selected both checks in updateConfirmButton are false and the button stays hidden.
        updateConfirmButton()
        // The entity read needs profile.organisation.id, so it is started inside the profile
        // callback. Because this runs on every onStart, coming back to the screen reloads the data
        // and restoreSelection replaces any unsaved pick with the profile's stored values.
        ReadProfile(
                FunctionReadCallback {
                    profile ->
                    ReadOrganisationEntities(
                            FunctionReadCallback {
                                organisationEntities ->

                                restoreSelection(profile, organisationEntities)

                                // Rebinding replaces the previous click listener, so the picker
                                // always lists the latest loaded entities.
                                bindEntityPicker(organisationEntities)

                                hideLoading()
                            },
                            CoroutineScope(Dispatchers.Main),
                            lifecycleScope,
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            AppModule.provideOrganisationEntitiesRepository(),
                            profile.organisation.id).perform()
                },
                CoroutineScope(Dispatchers.Main), CoroutineScope(Dispatchers.Default), AppModule.provideCommunityRepository(), LastSuccessTimeRepository, LastFailureTimeRepository, false)
                .perform()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // INVISIBLE keeps the close button's space in the layout; during onboarding only the skip
        // button leaves the screen without saving.
        if(arguments?.getBoolean(ARG_ONBOARDING, false) == true) {
            organisationdetails_close.visibility = View.INVISIBLE
        }
        bindTexts()
        bindButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The entity is restored only when the profile's entity id appears in the loaded list; if it
     * is missing, selectedEntity keeps whatever it held before. setSelectedEntity also preselects
     * the area when there is exactly one. Example: an entity with areas [A] and no area in the
     * profile keeps A; an entity with [A, B] ends with no area.
     */
    private fun restoreSelection(profile: Profile, organisationEntities: ArrayList<OrganisationEntity>) {
        val profileOrganisationEntity: OrganisationEntity? = profile.user.organisationEntity
        if (profileOrganisationEntity != null) {
            val foundEntity = organisationEntities.find { it.id == profileOrganisationEntity.id }
            if (foundEntity != null) {
                setSelectedEntity(foundEntity)
            }
        } else {
            // Direct assignment: the spinner text and the area fields are left as they were.
            selectedEntity = null
        }

        val entityAreas: List<OrganisationEntity.OrganisationArea> = selectedEntity?.organisationAreas
                ?: listOf()
        val profileOrganisationArea: OrganisationEntity.OrganisationArea? = profile.user.organisationArea
        if (profileOrganisationArea != null) {
            val foundArea = entityAreas.find { it.id == profileOrganisationArea.id }
            if (foundArea != null) {
                setSelectedArea(foundArea)

            }
        } else if (entityAreas.size != 1) {
            selectedArea = null
        }

        // Needed because the direct assignments above bypass setSelectedArea, which is what
        // normally refreshes the button.
        updateConfirmButton()
    }

    private fun bindEntityPicker(organisationEntities: ArrayList<OrganisationEntity>) {
        organisationdetails_organisationEntitySpinner.setOnClickListener {
            val transaction = childFragmentManager.beginTransaction()
            // Dialog positions index this filtered list rather than organisationEntities, and
            // after the filter the "" fallback below is never used.
            val filteredEntities = organisationEntities.filter { it.name != null }
            val fragment = SelectOptionDialog.newInstance(ArrayList(filteredEntities.map { it.name ?: "" }))
            // The listener is attached only after the transaction commits and the fragment is
            // resumed, so a pick made before then is not delivered.
            transaction.runOnCommit {
                lifecycleScope.launchWhenResumed {
                    fragment.listener = object : SelectOptionDialog.OptionListener {
                        override fun onOptionSelected(position: Int, option: String) {
                            // Goes through setSelectedEntity, so choosing a new entity also resets
                            // or preselects its area.
                            setSelectedEntity(filteredEntities[position])
                        }
                    }
                }
            }
            fragment.show(transaction, "organisation_entity_picker")
        }
    }

    private fun bindButtons() {
        organisationdetails_skipButton.setOnClickListener {
            listener?.onSkip()
        }

        organisationdetails_close.setOnClickListener {
            listener?.onSkip()
        }

        organisationdetails_confirmButton.setOnClickListener { confirmKudos() }
    }

    /**
     * Ids are compared rather than objects, so an area from the profile matches the same area from
     * a fresh entity load.
     */
    private fun isAreaSelectionValid(): Boolean {
        val entity = selectedEntity
        val area = selectedArea
        val entityAreas: List<OrganisationEntity.OrganisationArea> = entity?.organisationAreas
                ?: listOf()
        return entity != null && area != null && entityAreas.any { it.id == area.id }
    }

    private fun hideAreaFields() {
        organisationdetails_organisationAreaHint.visibility = View.INVISIBLE
        organisationdetails_organisationAreaLayout.visibility = View.INVISIBLE
    }

    private fun hideLoading() {
        organisationdetails_loading.visibility = View.GONE
    }

    private fun bindTexts() {
        organisationdetails_title.setText(ApplangaStrings.getString(context, R.string.organisationdetails_title))
        organisationdetails_organisationEntityHint.setText(ApplangaStrings.getString(context, R.string.organisationdetails_organisationentity))
        organisationdetails_organisationAreaHint.setText(ApplangaStrings.getString(context, R.string.organisationdetails_organisationarea))
        organisationdetails_confirmButton.setText(ApplangaStrings.getString(context, R.string.organisationdetails_continue_btn))
        organisationdetails_skipButton.setText(ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.thanks_not_now)))
    }

    private fun setSelectedEntity(organisationEntity: OrganisationEntity) {
        selectedEntity = organisationEntity
        organisationdetails_organisationEntitySpinner.setText(organisationEntity.name)
        val organisationAreas = organisationEntity.organisationAreas
        // No areas: area cleared and hidden. One area: chosen automatically. Several: shown, but
        // the user must pick one before confirm appears.
        if (organisationAreas.isNullOrEmpty()) {
            setSelectedArea(null)
            hideAreaFields()
        } else if (organisationAreas.size == 1) {
            showAreaFields()
            setSelectedArea(organisationAreas.first())
        } else {
            showAreaFields()
            setSelectedArea(null)
        }
        // Rebound on every entity change so the area picker captures this entity's list; a null
        // list becomes empty.
        organisationdetails_organisationAreaSpinner.setOnClickListener {
            val transaction = childFragmentManager.beginTransaction()
            val filteredAreas = organisationAreas?.filter { it.name != null }?: listOf()
            val fragment = SelectOptionDialog.newInstance(ArrayList(filteredAreas.map { it.name ?: "" }))
            transaction.runOnCommit {
                lifecycleScope.launchWhenResumed {
                    fragment.listener = object : SelectOptionDialog.OptionListener {
                        override fun onOptionSelected(position: Int, option: String) {
                            setSelectedArea(filteredAreas[position])
                        }
                    }
                }
            }
            fragment.show(transaction, "organisation_area_picker")
        }
    }

    /**
     * Also the only place besides restoreSelection that changes the area, and each call refreshes
     * the confirm button.
     */
    private fun setSelectedArea(organisationArea: OrganisationEntity.OrganisationArea?) {
        organisationdetails_organisationAreaSpinner.setText(organisationArea?.name ?: "")
        selectedArea = organisationArea
        updateConfirmButton()
    }

    private fun updateConfirmButton() {
        val entity = selectedEntity

        // Example: an entity with no areas shows the button at once; with areas [A, B] it stays
        // hidden until A or B is chosen. The label reads "continue" when the entity has kudos
        // enabled, otherwise "confirm".
        if (isEntityWithoutAreas() || isAreaSelectionValid()) {
            organisationdetails_confirmButton.visibility = View.VISIBLE
            organisationdetails_confirmButton.setText(ApplangaStrings.getString(context, if (entity?.settings?.kudosEnabled == true) R.string.organisationdetails_continue_btn else R.string.organisationdetails_confirm_btn))
        } else {
            organisationdetails_confirmButton.visibility = View.INVISIBLE
        }
    }

    /**
     * A null organisationAreas counts as empty here.
     */
    private fun isEntityWithoutAreas(): Boolean {
        val entity = selectedEntity
        val area = selectedArea
        val entityAreas: List<OrganisationEntity.OrganisationArea> = entity?.organisationAreas
                ?: listOf()
        return entity != null && entityAreas.isEmpty() && area == null
    }

    private fun showAreaFields() {
        organisationdetails_organisationAreaHint.visibility = View.VISIBLE
        organisationdetails_organisationAreaLayout.visibility = View.VISIBLE
    }

    private fun confirmKudos() {
        AppLogger.logRaw(OrganisationDetailsFragment::class.simpleName, "CONFIRM ${selectedEntity}, ${selectedArea}")
        organisationdetails_progressBar.visibility = View.VISIBLE
        // With no entity selected nothing is sent. The entity captured as it is the one reported
        // in onSuccess, not one read from the returned profile.
        selectedEntity?.let {
            EditProfile(
                    object : EditProfile.Callback {
                        // On failure the listener is not called, so the user stays on this screen
                        // and can retry.
                        override fun onError(throwable: Throwable) {
                            organisationdetails_progressBar.visibility = View.GONE
                            ErrorReporter.reportThrowable(throwable)
                        }

                        override fun onSuccess(profile: Profile) {
                            organisationdetails_progressBar.visibility = View.GONE
                            listener?.onKudosEnabledChanged(it.settings?.kudosEnabled == true)
                        }
                    },

                    CoroutineScope(Dispatchers.Main),
                    lifecycleScope,

                    AppModule.provideCommunityRepository(),
                    AppModule.provideTrackingDataRepository(),

                    organisationEntityId = it.id,
                    // Long.MIN_VALUE stands for no selected area
                    organisationAreaId = selectedArea?.id ?: Long.MIN_VALUE
            ).perform()
        }
    }

    /**
     * The onboarding flag goes into the arguments so it survives recreation; onViewCreated reads
     * it back with a default of false.
     */
    companion object Factory {
        const val ARG_ONBOARDING = "onboarding"

        @JvmStatic
        fun newInstance(onboarding: Boolean = false) = OrganisationDetailsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_ONBOARDING, onboarding)
            }
        }
    }
}
