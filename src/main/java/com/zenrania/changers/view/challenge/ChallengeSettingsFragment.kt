/*
 * Shows one row per team type passed in the arguments, lets the user pick at most one team per
 * type, and sends the picks to a TeamJoinPresenter. onViewCreated runs setup in a fixed order:
 * texts, arguments, rows, button handlers, presenter, then leave-button visibility. Each row opens
 * a SelectOptionDialog whose choice is written into selectedTeams. Presenter callbacks toggle the
 * progress bar and the enabled state of every control, and two of them forward to the host's
 * listener. View lookups go through a cache that is cleared in onDestroyView.
 */
package com.zenrania.changers.view.challenge

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.challenge.Team
import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.model.challenge.UserTeam
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.login.TeamJoinPresenter
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableConstraintLayout
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.SelectOptionDialog

class ChallengeSettingsFragment : ChallengeBaseFragment(), TeamJoinPresenter.TeamJoinView {

    /**
     * The host activity must implement this; onAttach throws otherwise.
     */
    interface ChallengeSettingsListener {
        fun onSettingsComplete()
        fun onLeaveChallenge()
    }

    /**
     * Filled by readArguments; populateTeamRows reads both arrays, so it must run after
     * readArguments.
     */
    private lateinit var availableTeams: Array<TeamType>
    private lateinit var currentTeams: Array<UserTeam>
    private var listener: ChallengeSettingsListener? = null
    /**
     * Spinners of the current rows, kept so clearError and showContent can disable or enable them
     * together.
     */
    private var teamSpinners = emptyList<EditText>()
    /**
     * Filled only by dialog picks through putSelectedTeam; rows preselected from currentTeams only
     * set their text and add no entry here.
     */
    private val selectedTeams: MutableMap<TeamType, Team?> = mutableMapOf()
    private lateinit var presenter: TeamJoinPresenter
    /**
     * Keyed by view id; created on the first lookup and emptied when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Does nothing if the fragment is detached or has no activity.
     */
    private fun populateTeamRows() {
        if (!isAdded) return
        val activity = lifecycleActivity ?: return
        val mutableTeamSpinners = mutableListOf<EditText>()
        val layoutInflater = LayoutInflater.from(activity)

        // Ids of the teams the user already belongs to, used below to preselect a row's text.
        val currentTeamIds = currentTeams.map { it.teamId }

        // Inflated with the layout as parent only for layout params (attachToRoot false); the row
        // is added to the container further down.
        availableTeams.forEach { teamType ->
            val rootView = layoutInflater.inflate(R.layout.item_challengeteamsettings,
                getViewById(R.id.layout) as StyleableConstraintLayout?,
                false
            )

            val label = rootView.findViewById<TextView>(R.id.item_challengeTeamSettings_label)
            val spinner = rootView.findViewById<EditText>(R.id.item_challengeTeamSettings_spinner)

            label.setText(teamType.name)

            // Dialog indices match this list, so index 0 is the placeholder and real teams start
            // at index 1; a type with null teams gets only the placeholder.
            val teamDataList = mutableListOf<Team>()

            // First option stands for "no team" and clears the selection
            val emptyOption = Team(
                id = Long.MIN_VALUE,
                name = ApplangaStrings.getString(activity, R.string.challenge_settings_no_teams),
                organisationId = teamType.organisationId,
                teamTypeId = teamType.id
            )

            teamDataList.add(emptyOption)
            teamType.teams?.forEach { team -> teamDataList.add(team) }

            spinner.setHint(ValueFormatter.toSpanned(ApplangaStrings.getString(activity, R.string.challenge_settings_no_teams)))
            spinner.setOnClickListener {
                val transaction = childFragmentManager.beginTransaction()
                // Snapshot taken per click so the dialog's index maps back to the same Team.
                val teams = teamDataList.toTypedArray()
                val dialog = SelectOptionDialog.newInstance(ArrayList(teams.map { it.name }))
                // The listener is set only after the transaction commits and the fragment is
                // resumed, so the dialog is shown without it until then.
                transaction.runOnCommit {
                    lifecycleScope.launchWhenResumed {
                        dialog.listener = (object : SelectOptionDialog.OptionListener {
                            override fun onOptionSelected(index: Int, option: String) {
                                val selectedTeam = teams[index]
                                // Overwrites any earlier pick for this team type.
                                putSelectedTeam(teamType, selectedTeam)
                                // Index 0 is the placeholder, so its text is cleared and the hint
                                // shows again.
                                if (index > 0) {
                                    spinner.setText(selectedTeam.name)
                                } else {
                                    spinner.setText("")
                                }
                            }
                        })
                    }
                }
                dialog.show(transaction, "organisation_entity_picker")
            }

            AppLogger.logRaw(ChallengeSettingsFragment::class.java.simpleName, "CURRENT: ${currentTeamIds}, AVAILABLE: ${teamType.teams?.map { it.id }}")

            // Picks the first team of this type whose id is among the current ids; with current
            // ids [5, 9] and team ids [3, 9], team 9 is shown.
            val team = teamType.teams?.firstOrNull { it.id in currentTeamIds }
            if (team != null) {
                spinner.setText(team.name)
                AppLogger.logRaw(ChallengeSettingsFragment::class.java.simpleName, "SELECTED: $team")
            } else {
                spinner.setText("")
            }

            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Looked up through the cache, so every row goes into the same container.
            val container = getViewById(R.id.fragment_challengeSettingsWithTeams_layout) as LinearLayout
            container.addView(rootView, layoutParams)
            mutableTeamSpinners.add(spinner)
        }

        // Replaces the earlier list so enabling and disabling cover exactly these rows.
        teamSpinners = mutableTeamSpinners
    }

    private fun setupButtons() {

        val continueButton = getViewById(R.id.fragment_challengeSettingsWithTeams_continueButton) as StyleableButton
        continueButton.setOnClickListener {
            // Spinners and both buttons are disabled until the presenter calls showContent.
            showLoading()
            clearError()

            // Null values are dropped; team types never picked in the dialog have no entry at all.
            val finalTeams = selectedTeams.values.filterNotNull()

            presenter.joinTeams(finalTeams)
        }

        (getViewById(R.id.fragment_challengeSettingsWithTeams_leaveButton) as StyleableButton).setOnClickListener {
            // The leave button asks the presenter to refresh teams rather than calling the
            // listener directly.
            presenter.refreshTeams()
        }
    }

    private fun createPresenter() {
        // Created after the click handlers are set; the handlers only read presenter when clicked,
        // by which point it is set.
        presenter = TeamJoinPresenter(this)
    }

    @Suppress("UNCHECKED_CAST")
    private fun readArguments() {
        val arguments = arguments
        // A missing bundle or key gives an empty array, which leads to no rows.
        availableTeams = if (arguments != null && arguments.containsKey(ARG_AVAILABLE_TEAMS)) {
            arguments.getSerializable(ARG_AVAILABLE_TEAMS) as Array<TeamType>
        } else {
            emptyArray()
        }
        currentTeams = if (arguments != null && arguments.containsKey(ARG_CURRENT_TEAMS)) {
            arguments.getSerializable(ARG_CURRENT_TEAMS) as Array<UserTeam>
        } else {
            emptyArray()
        }
    }

    private fun bindTexts() {
        val activity = lifecycleActivity ?: return

        (getViewById(R.id.fragment_challengeSettingsWithTeams_title) as StyleableTextView).setText(ApplangaStrings.getString(activity, R.string.challenge_settings_title))
        (getViewById(R.id.fragment_challengeSettingsWithTeams_leaveButton) as StyleableButton).setText(ValueFormatter.toSpanned(
                ApplangaStrings.getString(activity, R.string.register_detected_leave_challenge_btn)))
        (getViewById(R.id.fragment_challengeSettingsWithTeams_footer) as StyleableTextView).setText(ValueFormatter.toSpanned(
                ApplangaStrings.getString(activity, R.string.join_b2b_footnote)))
        (getViewById(R.id.fragment_challengeSettingsWithTeams_continueButton) as StyleableButton).setText(ApplangaStrings.getString(activity, R.string.challenge_settings_continue_btn))
    }

    private fun updateLeaveButtonVisibility() {
        // INVISIBLE hides the button but keeps its space in the layout.
        if (BuildConfig.CAN_LEAVE_CHALLENGE) {
            (getViewById(R.id.fragment_challengeSettingsWithTeams_leaveButton) as StyleableButton).visibility = View.VISIBLE
        } else {
            (getViewById(R.id.fragment_challengeSettingsWithTeams_leaveButton) as StyleableButton).visibility = View.INVISIBLE
        }
    }

    override fun showLoading() {
        if (!isAdded) return
        // The ?. call skips the update when the view hierarchy no longer exists.
        getViewById(R.id.fragment_challengeSettingsWithTeams_progressBar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        if (!isAdded) return
        getViewById(R.id.fragment_challengeSettingsWithTeams_progressBar)?.visibility = View.GONE
    }

    override fun showEmptyState() {
        listener?.onSettingsComplete()
    }

    override fun showTeams() {
        listener?.onLeaveChallenge()
    }

    /**
     * Despite its name, this disables both buttons and all spinners, so no second request can be
     * started.
     */
    override fun clearError() {
        if (!isAdded) return
        (getViewById(R.id.fragment_challengeSettingsWithTeams_leaveButton) as StyleableButton).isEnabled = false
        (getViewById(R.id.fragment_challengeSettingsWithTeams_continueButton) as StyleableButton).isEnabled = false

        teamSpinners.forEach { it.isEnabled = false }
    }

    override fun showContent() {
        if (!isAdded) return
        getViewById(R.id.fragment_challengeSettingsWithTeams_leaveButton)?.isEnabled = true
        getViewById(R.id.fragment_challengeSettingsWithTeams_continueButton)?.isEnabled = true

        teamSpinners.forEach { it.isEnabled = true }
    }

    /**
     * Accepts null, which is stored as an entry and later dropped by filterNotNull.
     */
    fun putSelectedTeam(teamType: TeamType, team: Team?) {
        selectedTeams[teamType] = team
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time so the listener calls later can rely on a host of the right
        // type.
        if (context is ChallengeSettingsListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_challengesettingswithteams, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so callbacks arriving after detach reach no activity.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Texts are bound first; rows need the arguments, and the presenter is created last before
        // the visibility update.
        bindTexts()

        readArguments()
        populateTeamRows()
        setupButtons()
        createPresenter()

        updateLeaveButtonVisibility()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null without caching when there is no view; a lookup that finds nothing stores null,
     * and it is searched again on the next call.
     */
    fun getViewById(tag: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(tag)
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(tag)
            viewCache?.put(tag, view)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, views from the destroyed hierarchy would be returned after the view is
        // recreated.
        clearViewCache()
    }

    companion object {
        private const val ARG_AVAILABLE_TEAMS = "available_teams"
        private const val ARG_CURRENT_TEAMS = "current_teams"

        /**
         * Both arrays go into the bundle as Serializable and are cast back in readArguments.
         */
        fun newInstance(availableTeams: Array<TeamType>, currentTeams: Array<UserTeam>) = ChallengeSettingsFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_AVAILABLE_TEAMS, availableTeams)
                putSerializable(ARG_CURRENT_TEAMS, currentTeams)
            }
        }
    }
}
