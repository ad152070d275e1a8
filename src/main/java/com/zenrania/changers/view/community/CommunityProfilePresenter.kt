/*
 * Drives a community profile screen for one competitor through a weakly held view. onAttach shows
 * a basic profile at once. onStart launches four reads (statistics, charity, profile and teams),
 * and their callbacks store results in shared fields; whichever callback completes the set calls
 * render. render picks a full, partial or basic layout, using the competitor's flags when a
 * preview was given and the loaded statistics otherwise, and then picks own or other profile
 * actions. The started flag stops onStart from launching a second load until render finishes or a
 * request fails.
 */
package com.zenrania.changers.view.community

import android.net.Uri
import android.text.TextUtils
import com.zenrania.changers.app.App
import com.zenrania.changers.ui.base.WeakViewPresenter
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.challenge.UserTeam
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.model.statistics.YearStatistics
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.ReadUserTeams
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadAnotherUserStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadUserCharity
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.LocalDate
import retrofit2.Call
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * competitor supplies the id for the per-user requests and the fallback name, image and
 * visibility. A non-null preview moves the layout choice to the competitor's flags and adds the
 * name, cover and about text it carries.
 */
class CommunityProfilePresenter(
        view: CommunityProfilePresenter.CommunityProfileView,
        val competitor: Competitor,
        private val preview: AboutUserFragment.AboutUserFactory.Preview?
) :
        WeakViewPresenter<CommunityProfilePresenter.CommunityProfileView>(WeakReference(view)) {

    /**
     * Every call on this contract in the presenter goes through viewReference.get() with a safe
     * call, so a view that has been collected receives nothing.
     */
    interface CommunityProfileView : WeakViewPresenter.ViewContract {
        fun showYearStatistics(userStatistics: UserStatistics, thisYearStats: YearStatistics, userTeams: List<UserTeam>)
        fun showTeamsContainer()
        fun showTreePlanting(username: String, treeCount: Int, picture: Int)
        fun hideStatistics()
        fun showOwnProfileActions()
        fun showRetry(
            throwable: Throwable,
            call: Call<*>,
            retryFunction: () -> Unit
        )
        fun showAvatar(uri: Uri)
        fun showTreesPlanted()
        fun showAbout(about: String)
        fun hideAbout()
        fun showCover(url: String)
        fun showAboutContainer()
        fun showName(name: String)
        fun hideTreesInfo()
        fun showNoTrees()
        fun showDefaultAvatar()
        fun showNoYearStatistics()
        fun hideProgress()
        fun hideTeams()
        fun showOtherProfileActions()
        fun showTeams(teams: String)
        fun showLoading()
        fun showLoadError()
    }

    private val statisticsRepository = AppModule.provideTrackingDataRepository()
    private val charityRepository = AppModule.provideTrackingSyncRepository()
    private val teamsRepository = AppModule.provideUserTeamsRepository()
    private val profileRepository = AppModule.provideCommunityRepository()

    /**
     * Latest result of each request, fresh or cached, and null until that request delivers. Each
     * callback stores its own value and renders only when the other three are already non-null, so
     * the last to arrive triggers rendering. The fields are never cleared, so a later delivery
     * renders again.
     */
    private var statistics: UserStatistics? = null
    private var profile: Profile? = null
    private var teams: List<UserTeam>? = null
    private var charity: Charity? = null

    private val teamsCallback =
            object : ReadEntity.EntityCallback<List<UserTeam>> {

                // Renders with the list just received; the callers have already stored it in the
                // teams field.
                private fun renderIfReady(entity: List<UserTeam>) {
                    if (profile != null && statistics != null && charity != null)
                        render(statistics!!, charity!!, profile!!, entity)
                }

                // Without teams no full or partial layout can be built, so the screen falls back
                // to the basic profile, and clearing the flag lets a later onStart reload.
                override fun onError(throwable: Throwable) {
                    started.set(false)
                    showBasicProfile()
                }

                override fun onCached(cachedVersion: List<UserTeam>) {
                    super.onCached(cachedVersion)
                }

                // A failed refresh that still has a cached list counts as a result: the cache is
                // stored and may complete the set.
                override fun onErrorWithCached(throwable: Throwable, cachedVersion: List<UserTeam>) {
                    AppLogger.logException(CommunityProfilePresenter::class.simpleName, throwable)
                    teams = cachedVersion
                    renderIfReady(cachedVersion)
                }

                override fun onSuccess(entity: List<UserTeam>) {
                    teams = entity
                    renderIfReady(entity)
                }
            }

    private val profileCallback =
            object : ReadEntity.EntityCallback<Profile> {

                // A profile failure drops to the basic profile, as a statistics or teams failure
                // does.
                override fun onError(throwable: Throwable) {
                    AppLogger.logThrowable(throwable)
                    started.set(false)
                    showBasicProfile()
                }

                override fun onCached(cachedVersion: Profile) {
                    super.onCached(cachedVersion)
                }

                override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
                    AppLogger.logThrowable(throwable)
                    profile = cachedVersion
                    if (statistics != null && teams != null && charity != null)
                        render(statistics!!, charity!!, cachedVersion!!, teams!!)
                }

                override fun onSuccess(entity: Profile) {
                    profile = entity
                    if (statistics != null && teams != null && charity != null)
                        render(statistics!!, charity!!, entity!!, teams!!)
                }
            }

    private val charityCallback =
            object : ReadEntity.EntityCallback<Charity> {

                // Unlike the other callbacks, this helper stores the field itself, so both the
                // success path and the cached-error path go through it.
                private fun calculateIfReady(entity: Charity) {
                    charity = entity
                    if (statistics != null && profile != null && teams != null && entity != null)
                        render(statistics!!, entity, profile!!, teams!!)
                }

                // A charity failure only marks the tree section as empty. Unless an earlier
                // delivery already set charity, render cannot run after this.
                override fun onError(throwable: Throwable) {
                    AppLogger.logThrowable(throwable)
                    started.set(false)
                    viewReference.get()?.showNoTrees()
                }

                override fun onCached(cachedVersion: Charity) {
                    super.onCached(cachedVersion)
                }

                override fun onErrorWithCached(throwable: Throwable, cachedVersion: Charity) {
                    AppLogger.logThrowable(throwable)
                    calculateIfReady(cachedVersion)
                }

                override fun onSuccess(entity: Charity) {
                    calculateIfReady(entity)
                }
            }

    private val statisticsCallback =
            object : ReadEntity.EntityCallback<UserStatistics> {

                override fun onError(throwable: Throwable) {
                    AppLogger.logThrowable(throwable)
                    started.set(false)
                    showBasicProfile()
                }

                override fun onCached(cachedVersion: UserStatistics) {
                    super.onCached(cachedVersion)
                }

                override fun onErrorWithCached(throwable: Throwable, cachedVersion: UserStatistics) {
                    AppLogger.logRaw(AboutUserFragment::class.simpleName, throwable.toString())
                    statistics = cachedVersion
                    if (profile != null && teams != null && charity != null)
                        render(cachedVersion, charity!!, profile!!, teams!!)
                }

                override fun onSuccess(entity: UserStatistics) {
                    statistics = entity
                    if (profile != null && teams != null && charity != null)
                        render(entity, charity!!, profile!!, teams!!)
                }
            }

    /**
     * Runs only with all four results present. With a preview, the about and results flags
     * together give the full layout, results alone gives the partial one, and anything else gives
     * the basic one. Without a preview, settings.about true plus visible true gives full, visible
     * true alone gives partial, and anything else, null included, gives basic. For example,
     * visible true with settings null gives the partial profile.
     */
    private fun render(
            userStatistics: UserStatistics,
            userCharity: Charity,
            profile: Profile,
            teams: List<UserTeam>
    ) {
        val view = viewReference.get()

        if (preview != null) {
            when {
                competitor.isAboutFlagEnabled() && competitor.isResultsFlagEnabled() -> {
                    showFullProfile(userStatistics, userCharity, teams)
                }
                competitor.isResultsFlagEnabled() -> {
                    showPartialProfile(userStatistics, teams)
                }
                else -> {
                    showBasicProfile()
                }
            }
        } else {
            when {
                userStatistics.settings?.about == true && userStatistics.visible == true -> {
                    showFullProfile(userStatistics, userCharity, teams)
                }
                userStatistics.visible == true -> {
                    showPartialProfile(userStatistics, teams)
                }
                else -> {
                    showBasicProfile()
                }
            }
        }

        // This is decided after the layout, so it applies to every layout. Equal ids mean the
        // loaded profile belongs to the competitor being shown.
        if (profile.user.id == competitor.id) {
            view?.showOwnProfileActions()
        } else {
            view?.showOtherProfileActions()
        }

        // The preview values are applied after the layout, so they replace the name, cover and
        // about text the layout set.
        if (preview != null) {
            competitor.firstname?.let { view?.showName(it) }
            // A null image throws at !! inside the try, so it shows the load error just as a parse
            // failure would.
            try {
                Uri.parse(competitor.image!!)
            } catch (err: Throwable) {
                view?.showLoadError()
            }
            preview.backgroundImage?.let { view?.showCover(it.toString()) }
            // The about text is set first, and its section is hidden afterwards when blank, so a
            // whitespace-only string is hidden too.
            view?.showAbout(preview.about)
            if (preview.about.isBlank()) {
                view?.hideAbout()
            }
        }

        view?.hideProgress()
        started.set(false)
    }

    /**
     * Resets every section to its empty state, including the load error and the default avatar, so
     * showBasicProfile starts from nothing.
     */
    private fun clearView() {
        val view = viewReference.get()
        view?.showLoadError()
        view?.showDefaultAvatar()
        view?.hideTreesInfo()
        view?.hideAbout()
        view?.hideTeams()
        view?.showNoYearStatistics()
        view?.hideStatistics()
        view?.hideProgress()
    }

    override fun onAttach() {
        super.onAttach()
        // Shows the competitor's basic data before any request has started.
        showBasicProfile()
    }

    // Set while a load is running; cleared once the profile has been rendered or a request has failed.
    private val started = AtomicBoolean(false)

    override fun onStart() {
        super.onStart()
        // getAndSet returns the old value. true means a load is already running, so this start is
        // ignored; false claims the flag and loads.
        if (started.getAndSet(true))
            return

        loadData()
    }

    /**
     * Used on attach and on request failures. It always clears first, so any earlier full or
     * partial layout is wiped. Nothing beyond the cleared state appears unless competitor.visible
     * is exactly true; null counts as hidden.
     */
    private fun showBasicProfile() {
        val view = viewReference.get()
        clearView()
        if (competitor.visible == true) {
            // Any throwable from parsing or showing the avatar is caught and shown as the load
            // error.
            try {
                view?.showAvatar(Uri.parse(competitor.image))
            } catch (err: Throwable) {
                view?.showLoadError()
            }
            // A missing first name shows the default avatar instead of a name.
            competitor.firstname?.let { view?.showName(it) }
                    ?: run { view?.showDefaultAvatar() }
        }
    }

    private fun showFullProfile(userStatistics: UserStatistics, userCharity: Charity, userTeams: List<UserTeam>) {
        val view = viewReference.get()
        AppLogger.logRaw(AboutUserFragment::class.simpleName, userStatistics.toString())

        userStatistics.about?.let {
            // The basic profile shown first hid the about section; the full one shows it again, as the partial one does.
            view?.showAboutContainer()
            view?.showAbout(it)
            AppLogger.logRaw(AboutUserFragment::class.simpleName, it)
        }

        userStatistics.backgroundImage?.let { view?.showCover(it) }
        view?.showName(userStatistics.firstname ?: "")
        userStatistics.image?.let { view?.showAvatar(Uri.parse(it)) }
        // Teams are hidden first and shown again only for a non-empty list. Each team shows its
        // name, or its teamId when the name is null, joined by " • ". For example, a team named
        // Runners and one with no team but teamId 7 give "Runners • 7".
        view?.hideTeams()
        if (userTeams.isEmpty())
            view?.hideTeams()
        else {
            view?.showTeamsContainer()
            view?.showTeams(userTeams.joinToString(" • ") {
                it.team?.name ?: it.teamId.toString()
            })
        }

        // This checks and passes the teams field rather than userTeams; render only runs once that
        // field is set. The year is matched as text against YearStatistics.year, and no match
        // shows the empty year statistics.
        if (teams != null) {
            val thisYear = LocalDate.now().year.toString()
            val yearStatistics = userStatistics.years?.find { it.year == thisYear }
            if (yearStatistics != null) {
                view?.showYearStatistics(userStatistics, yearStatistics, teams!!)
            } else {
                view?.showNoYearStatistics()
            }

            // A null at any step of the chain counts as 0 trees. The empty state needs both zero
            // or fewer trees and no tree-planting project. So 0 trees with a project still shows
            // the planted section with a count of 0, and 12 trees shows 12 with the drawable
            // getTreeDrawableRes returns for 12.
            val trees = userCharity.treePlanting?.project?.user?.trees?.toInt() ?: 0
            if (trees <= 0 && !userCharity.hasTreePlantingProject())
                view?.showNoTrees()
            else {
                view?.showTreesPlanted()
                view?.showTreePlanting(
                        userStatistics.firstname ?: "",
                        trees,
                        getTreeDrawableRes(App.context, trees)
                )
            }
        }
    }

    /**
     * In the partial layout, year statistics and the statistics section are always hidden.
     * TextUtils.isEmpty treats both null and an empty string as no about text.
     */
    private fun showPartialProfile(userStatistics: UserStatistics, userTeams: List<UserTeam>) {
        val view = viewReference.get()
        view?.showName(userStatistics.firstname ?: "")
        userStatistics.image?.let { view?.showAvatar(Uri.parse(it)) }
        userStatistics.backgroundImage?.let { view?.showCover(it) }
        if (TextUtils.isEmpty(userStatistics.about)) {
            view?.hideAbout()
        } else {
            view?.showAboutContainer()
            view?.showAbout(userStatistics.about ?: "")
        }

        view?.hideTeams()
        if (userTeams.isEmpty())
            view?.hideTeams()
        else {
            view?.showTeamsContainer()
            view?.showTeams(userTeams.joinToString(" • ") {
                it.team?.name ?: it.teamId.toString()
            })
        }
        view?.showNoYearStatistics()
        view?.hideStatistics()
    }

    /**
     * All four requests start at once, and each gets its own IO and Main scopes. Their callbacks
     * fill the fields in any order.
     */
    private fun loadData() {
        // Statistics and charity are fetched for competitor.id. ReadProfile takes no id, and
        // render uses its result only to compare ids.
        val getCallback = ReadAnotherUserStatistics(
                competitor.id,
                statisticsCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                statisticsRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository
        )
        getCallback.perform()

        val charityRequest = ReadUserCharity(
                competitor.id,
                charityCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                charityRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository
        )
        charityRequest.perform()

        val profileRequest = ReadProfile(
                profileCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                profileRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository
        )
        profileRequest.perform()

        ReadUserTeams(
                teamsCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                teamsRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                true,
                competitor.id
        ).perform()
    }
}
