/*
 * Shows a paged leaderboard for one challenge by filling in the data hooks of an inherited
 * leaderboard screen. The first load, next-page and previous-page requests each build a
 * ReadUserInChallengeLeaderboard from the challenge id, a page number and pageSize, then run it.
 * Its callback moves to the main thread and waits until the fragment is resumed before passing the
 * list to showInitialItems, appendNextPage or prependPreviousPage. A challenge without an id is
 * reported to ErrorReporter and not fetched. Counts, titles and keys come from the challenge's own
 * "me" entry, with fallbacks to the profile or the top list.
 */
package com.zenrania.changers.view.challenge.leaderboard

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.R
import com.zenrania.changers.data.repository.statistics.LeaderboardRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.PrivacySettings
import com.zenrania.changers.domain.usecase.statistics.ReadUserInChallengeLeaderboard
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.community.AboutUserFragment
import com.zenrania.changers.view.shared.AppModule
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@AndroidEntryPoint(LeaderboardFragment::class)
class ChallengeLeaderboardFragment : Hilt_ChallengeLeaderboardFragment() {

    companion object Factory {
        fun newInstance(): ChallengeLeaderboardFragment = ChallengeLeaderboardFragment()
    }

    /**
     * The repository is looked up in AppModule only when the repository property is first read,
     * not when the fragment is built.
     */
    private val repositoryLazy = lazy { AppModule.provideTrackingStatusRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    /**
     * Null until a profile with a user is available.
     */
    override val currentUserId: Long? get() {
        return profile?.user?.id
    }

    override fun createAdapterCallbacks(): LeaderboardAdapter.OnCompetitorClickListener {
        return object : LeaderboardAdapter.OnCompetitorClickListener {

            override fun onCompetitorClicked(it: Competitor) {
                // The dialog is shown through childFragmentManager, so this fragment owns it, and
                // it is tagged with the class's simple name.
                AboutUserFragment.newInstance(it).show(childFragmentManager, AboutUserFragment::class.simpleName)

            }
        }
    }

    /**
     * Scrolls forward: PageLoadCallback keeps the page number this request was made for and hands
     * it to appendNextPage with the result.
     */
    override fun fetchNextPage(challenge: Challenge, page: Int) {
        challenge.id?.let {
            ReadUserInChallengeLeaderboard(
                PageLoadCallback(page),
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                repository,
                it.toLong(),
                page,
                pageSize
            ).perform()
        } ?: ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
    }

    /**
     * Same request as fetchNextPage, but PageRefreshCallback prepends the result, for scrolling
     * back above the loaded range.
     */
    override fun fetchPreviousPage(challenge: Challenge, page: Int) {
        challenge.id?.let {
            ReadUserInChallengeLeaderboard(
                PageRefreshCallback(page),
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                repository,
                it.toLong(),
                page,
                pageSize
            ).perform()
        } ?: ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
    }

    /**
     * The first load asks for currentPage. On failure the throwable is only reported and nothing
     * is shown.
     */
    override fun loadData(profile: Profile, challenge: Challenge) {
        challenge.id?.let {
            ReadUserInChallengeLeaderboard(
                object : ReadUserInChallengeLeaderboard.LeaderboardCallback {
                    override fun onError(throwable: Throwable) {
                        ErrorReporter.reportThrowable(throwable)
                    }

                    override fun onSuccess(result: List<Competitor>) {
                        GlobalScope.launch(Dispatchers.Main) {
                            val comp = result.toMutableList()
                            // The current user is not ranked yet: append a placeholder entry at the end
                            if (challenge.leaderboards?.users?.me == null) {
                                // Example: with totalItemCount 40, the placeholder gets position
                                // 41 and total 40, with zero distance, CO2 and coins. Missing
                                // visibility flags on the profile default to true.
                                comp.add(
                                    Competitor(
                                        profile.user.id,
                                        profile.user.firstname ?: "",
                                        image = profile.user.image ?: "",
                                        visible = profile.user.visible ?: true,
                                        position = totalItemCount + 1,
                                        total = totalItemCount,
                                        meters = Distance(0.0),
                                        co2Balance = Weight(0.0),
                                        co2Avoided = Weight(0.0),
                                        co2Emissions = Weight(0.0),
                                        recoinsEarned = 0.0,
                                        settings = PrivacySettings(
                                            profile.user.publicProfileVisible ?: true,
                                            profile.user.visible ?: true
                                        ),
                                    )
                                )
                            }
                            // Showing the items waits until the fragment reaches RESUMED, so the
                            // list is not updated while the fragment is in the background.
                            lifecycleScope.launchWhenResumed {
                                showInitialItems(comp)
                            }
                        }
                    }
                },
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                repository,
                it.toLong(),
                currentPage,
                pageSize
            ).perform()
        } ?: ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
    }

    /**
     * This is the user's own rank, or 0 when the challenge has no "me" entry. For example,
     * me.position 12 gives 12.
     */
    override val itemCount: Int get() {
        return challenge?.leaderboards?.users?.me?.position ?: 0
    }

    /**
     * Uses the first name from the challenge's "me" entry, then the profile's first name, then an
     * empty string.
     */
    override val statisticsKey: String get() {
        return challenge?.leaderboards?.users?.me?.firstname
            ?: profile?.user?.firstname
            ?: ""
    }

    private inner class PageLoadCallback(private val page: Int) : ReadUserInChallengeLeaderboard.LeaderboardCallback {
        override fun onSuccess(result: List<Competitor>) {
            GlobalScope.launch(Dispatchers.Main) {
                lifecycleScope.launchWhenResumed {
                    appendNextPage(result, page)
                }
            }
        }

        /**
         * Errors are only reported, so no page is appended and the list stays as it was.
         */
        override fun onError(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
        }
    }

    private inner class PageRefreshCallback(private val page: Int) : ReadUserInChallengeLeaderboard.LeaderboardCallback {
        override fun onSuccess(result: List<Competitor>) {
            GlobalScope.launch(Dispatchers.Main) {
                lifecycleScope.launchWhenResumed {
                    prependPreviousPage(result, page)
                }
            }
        }

        override fun onError(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
        }
    }

    override val toolbarTitle: String get() {
        // Prefers the organisation's displayName, then its name. The localized "current challenge"
        // text is used only when there is no organisation.
        return profile?.organisation?.let { it.displayName ?: it.name }
            ?: ApplangaStrings.getString(context, R.string.current_challenge)
    }

    /**
     * Example: with no "me" entry and a first top entry whose total is 57, this gives 57, and the
     * placeholder added in loadData gets position 58. With neither entry it gives 0.
     */
    override val totalItemCount: Int get() {
        return challenge?.leaderboards?.users?.me?.total
            ?: challenge?.leaderboards?.users?.top?.firstOrNull()?.total
            ?: 0
    }

    override val emptyMessage: String get() {
        return ApplangaStrings.getString(context, R.string.curr_rank_user)
    }

    /**
     * Reading this property creates the repository on first use.
     */
    private val repository: LeaderboardRepository get() = repositoryLazy.value
}
