/*
 * Joins the user to a chosen set of teams through the organisation web API, while switching a
 * TeamJoinView between loading, content and empty states. joinTeams reads the profile, fetches the
 * user's current teams, drops requested teams already joined and passes the rest to processTeams.
 * processTeams handles one team per network call and recurses from each success callback, so leave
 * and join requests run strictly in sequence. A connection failure shows a retry dialog that
 * reruns the failed step, and an error reply is reported before the view returns to content.
 */
package com.zenrania.changers.login

import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.challenge.Team
import com.zenrania.changers.domain.model.challenge.UserTeam
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.organisation.OrganisationWebApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.callback.ProfileReadCallback
import com.zenrania.changers.view.challenge.LogoutCallback
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class TeamJoinPresenter(private val view: TeamJoinView) {
    private val webApi = OrganisationWebApi(EntityIdStore)
    private val profileRepository = AppModule.provideCommunityRepository()
    private val tag = TeamJoinPresenter::class.simpleName

    /**
     * Shows loading, then calls leaveChallenge; once the wrapped callbacks report back, loading
     * ends and the teams view is shown only if the flag is true.
     */
    fun refreshTeams() {
        view.apply {
            showLoading()
            clearError()
        }

        webApi.leaveChallenge(LogoutCallback(ProfileReadCallback { restartRequired: Boolean ->
            view.apply {
                hideLoading()
                showContent()
            }

            if (restartRequired) {
                view.showTeams()
            }
        }))
    }

    fun joinTeams(teams: List<Team>) {
        AppLogger.logRaw(TeamJoinPresenter::class.simpleName, "Will join teams ${teams.map { it.name }}")

        // ReadProfile gets IO and Main scopes plus the profile and timestamp repositories, and
        // perform() starts it; the callback receives the loaded profile.
        ReadProfile(
            FunctionReadCallback { profile: Profile ->
                webApi.userTeams(profile.id, object : BaseCallback<Array<UserTeam>>() {
                    // A connection failure here reruns the whole joinTeams, including the profile
                    // read, from the retry dialog.
                    override fun isSilentFailure(): Boolean {
                        scheduleRetry { joinTeams(teams) }

                        return true
                    }

                    override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                        reportError(error)

                        return true
                    }

                    override fun onSuccess(t: Array<UserTeam>) {
                        val teamTypes = t.asList()
                        val teamIds: List<Long?> = teamTypes.map { it.teamId }
                        // Requested teams whose id matches a current teamId are dropped; for
                        // example, requesting teams 5 and 7 while already in 7 leaves only team 5.
                        val nonActiveTeams = teams.filter { team -> !teamIds.contains(team.id) }

                        processTeams(nonActiveTeams, teamTypes)
                    }
                })
            },
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            profileRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository)
            .perform()
    }

    // Handles the teams one at a time: leaves a matching active team first,
    // skips leave-only entries and joins the rest.
    private fun processTeams(b: List<Team>, c: List<UserTeam>) {
        // Reached when nothing was left to join and again after the last team is handled, so the
        // empty state also marks completion.
        if (b.isEmpty()) {
            view.apply {
                hideLoading()
                showContent()
                showEmptyState()
            }

            return
        }

        view.apply {
            showLoading()
            clearError()
        }

        val nextTeam = b[0]

        AppLogger.logRaw(TeamJoinPresenter::class.simpleName, "Processing team: $nextTeam")

        // nextCall repeats the current step unchanged, while afterCall moves past the first team;
        // both keep the same active-team list.
        val nextCall = { processTeams(b, c) }

        val afterCall = { processTeams(b.subList(1, b.size), c) }

        // A request conflicts with an active team of the same teamTypeId, and that team must be
        // left before anything is joined.
        val activeTeam = c.firstOrNull { it.teamTypeId == nextTeam.teamTypeId }

        if (activeTeam != null) {
            AppLogger.logRaw(TeamJoinPresenter::class.simpleName, "Leaving team: $activeTeam")

            // After a leave, the same request list is revisited without the left team, so the team
            // is then joined or skipped. Example: requests [A type 1, L type 2 with id
            // Long.MIN_VALUE] and active [X type 1, Y type 2] run leave X, join A, leave Y, skip
            // L, then the empty state.
            leaveTeam(activeTeam, nextCall) { processTeams(b, c.filter { it.teamId != activeTeam.teamId }) }
        } else if (nextTeam.id == Long.MIN_VALUE) {
            AppLogger.logRaw(TeamJoinPresenter::class.simpleName, "Jumping to next item, as action is leave.")

            afterCall()
        } else {
            AppLogger.logRaw(tag, "Join team $nextTeam")

            joinTeam(nextTeam, nextCall, afterCall)
        }
    }

    private fun joinTeam(team: Team, retryTask: () -> Unit, nextCall: () -> Unit) {
        webApi.joinTeam(team.id, object : BaseCallback<UserTeam>() {
            override fun isSilentFailure(): Boolean {
                scheduleRetry(retryTask)

                return false
            }

            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                reportError(error)

                return false
            }

            override fun onSuccess(userTeam: UserTeam) {
                nextCall()
            }
        })
    }

    /**
     * Leaves by the active entry's teamId; on a connection failure, retryTask repeats this same
     * leave step.
     */
    private fun leaveTeam(activeTeam: UserTeam, retryTask: () -> Unit, nextCall: () -> Unit) {
        webApi.leaveTeam(activeTeam.teamId, object : BaseCallback<Any>() {
            override fun isSilentFailure(): Boolean {
                scheduleRetry(retryTask)

                return false
            }

            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                reportError(error)

                return false
            }

            override fun onSuccess(obj: Any) {
                nextCall()
            }
        })
    }

    /**
     * Builds a connection-error dialog whose action is retryTask and returns the view from loading
     * to content.
     */
    private fun scheduleRetry(retryTask: () -> Unit) {
        ErrorReporter.report(ApiErrorDialogs.connectionErrorDialog(retryTask))

        view.apply {
            hideLoading()
            showContent()
        }
    }

    private fun reportError(error: ErrorInfo?) {
        // A null error reports nothing, but the view still leaves the loading state.
        error?.let(ErrorReporter::report)

        view.apply {
            hideLoading()
            showContent()
        }
    }

    /**
     * Display callbacks that the presenter invokes from its web API and ReadProfile callbacks.
     */
    interface TeamJoinView {
        fun showLoading()
        fun hideLoading()
        fun showTeams()
        fun clearError()
        fun showContent()
        fun showEmptyState()
    }
}
