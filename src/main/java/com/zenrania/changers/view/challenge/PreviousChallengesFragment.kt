/*
 * Shows a paged list of the user's earlier challenges. When the view is created it shows a spinner
 * and reads the profile. When the profile arrives it requests the first page of challenges, and
 * each page is merged into a sorted set. After each page the full item list is rebuilt on an IO
 * coroutine and handed to the adapter once the fragment is resumed. The adapter's "load more"
 * callback requests further pages, gated by two flags so requests don't overlap and stop after a
 * short page.
 */
package com.zenrania.changers.view.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.community.AboutUserFragment
import java.util.SortedSet
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.fragment_previouschallenges.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreviousChallengesFragment
    : ChallengeBaseFragment() {

    companion object {
        private const val TAG = "PreviousChallengesFragment"
        private const val PAGE_SIZE = 3
    }

    // Holds challenges newest-first by start date. Its size also drives the next page number, so
    // an entry the comparator treats as equal to an existing one is dropped and not counted.
    private val previousChallenges: SortedSet<Challenge> = TreeSet(ChallengeComparator())
    // Set by a "load more" click and cleared only after that page's items are bound. endReached
    // becomes true once a page comes back with fewer than PAGE_SIZE entries.
    private val isLoading = AtomicBoolean(false)
    private val endReached = AtomicBoolean(false)
    private lateinit var previousChallengesAdapter : PreviousChallengesAdapter
    // Stays null until ReadProfile returns. Page results are only bound while this is set.
    private var profile: Profile? = null

    private val challengeListener = object : PreviousChallengesAdapter.AdapterListener {
        override fun onUserClicked(user: Competitor) {
            AboutUserFragment.newInstance(user).showNow(childFragmentManager, AboutUserFragment::class.simpleName)
        }

        // Does nothing once the last page has been seen. getAndSet lets only one click through
        // until bindProfile clears the flag.
        override fun onLoadMoreClicked() {
            if (!endReached.get())
                if (!isLoading.getAndSet(true))
                    loadPage()

        }
    }

    // Builds the whole list each time: a logo entry (a drawable resource or the organisation's
    // logo, or none), a section header, then every non-current challenge in sorted order.
    private fun bindProfile(profile: Profile) {
        GlobalScope.launch(Dispatchers.IO) {
            AppLogger.logRaw(TAG, "profile: ${profile}\n previous: $previousChallenges")
            val items = mutableListOf<Any>()
            if(BrandChecks.isChangers())
                items.add(R.drawable.leaderboard_logo)
            else if(profile.organisation.logo != null)
                items.add(profile.organisation.logo!!)

            items.add(PreviousChallengesAdapter.SectionItem(
                    ApplangaStrings.getString(context, R.string.empty),
                    ApplangaStrings.getString(context, R.string.previous_challenges_myrank),
                    ApplangaStrings.getString(context, R.string.previous_challenges_results)
            ))
            // "!= true" keeps challenges whose current flag is false or null.
            for(challenge in previousChallenges.filter {
                it.current != true
            })
                items.add(challenge)
            // UI work waits until the fragment is resumed, and the isAdded check skips it if the
            // fragment has been removed meanwhile.
            lifecycleScope
                    .launchWhenResumed {
                        if(!isAdded)
                            return@launchWhenResumed

                        if (!previousChallenges.isEmpty()) {

                            // Treats the new entries as appended after the old ones. For example,
                            // an adapter with 5 items and a rebuilt list of 8 gets 3 inserts at
                            // position 5.
                            val count = previousChallengesAdapter.items.size
                            val newItems = items.size
                            fragment_previousChallenges_recyclerView
                                    .visibility = View.VISIBLE
                            fragment_previousChallenges_emptyView
                                    .visibility = View.GONE
                            previousChallengesAdapter
                                    .profile = profile
                            previousChallengesAdapter
                                    .items = items
                            previousChallengesAdapter
                                    .notifyItemRangeInserted(count, newItems - count)

                        } else {

                            // With no challenges the list is hidden and the empty view shows
                            // localized text.
                            fragment_previousChallenges_recyclerView
                                    .visibility = View.INVISIBLE
                            fragment_previousChallenges_emptyView
                                    .visibility = View.VISIBLE
                            Applanga.setText(
                                    fragment_previousChallenges_emptyView,
                                    ApplangaStrings.getString(fragment_previousChallenges_emptyView.context, R.string.empty_challenges)
                            )

                        }

                        // Runs on both branches, so the spinner goes away and another page may be
                        // requested.
                        hideLoadingView()
                        isLoading
                                .set(false)

                    }
        }
    }

    private fun loadPage() {

        // Integer division gives the 1-based page: a size of 0 gives page 1, 3 gives page 2, and 5
        // also gives page 2.
        val page = ((previousChallenges.size / PAGE_SIZE) + 1)
        AppLogger.logRaw(TAG, "LOAD PAGE $page")
        ReadChallenges(
                FunctionReadCallback<List<Challenge>> {
                    // A short page, such as 2 results when 3 were asked for, marks the end, so
                    // later clicks are ignored.
                    if(it.size < PAGE_SIZE)
                        endReached
                                .set(true)
                    previousChallenges
                            .addAll(it)
                    profile
                            ?.let {
                                bindProfile(it)
                            }
                },
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                getGroupRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                true,
                fromPage = page,
                limit = PAGE_SIZE
        ).perform()

    }

    private fun hideLoadingView() {

        fragment_previousChallenges_loading
        .visibility = View.GONE

    }

    private fun showLoadingView() {

        fragment_previousChallenges_loading
        .visibility = View.VISIBLE

    }

    private fun loadProfile() {

        // Stores the profile and then loads the first page, so bindProfile always sees a profile
        // on this path.
        ReadProfile(
                FunctionReadCallback<Profile> {
                    this.profile = it
                    loadPage()
                },
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                getProfileRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                false
        ).perform()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter exists only from here on. bindProfile uses it, and the listener routes user
        // taps and "load more" clicks back into this fragment.
        this.previousChallengesAdapter = PreviousChallengesAdapter().also {
            it.listener = challengeListener
        }

        fragment_previousChallenges_recyclerView
        .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        fragment_previousChallenges_recyclerView
        .adapter = this.previousChallengesAdapter

    }

    // Orders challenges for the sorted set.
    class ChallengeComparator
        : Comparator<Challenge> {

        // A missing start date sorts after any set date; challenges starting together are told
        // apart by id, so the sorted set keeps both.
        override fun compare(o1: Challenge?, o2: Challenge?): Int {

            val one = o1?.startDate
            val two = o2?.startDate
            // A null first date returns 1 even when both are null. Comparing two against one
            // reverses the order, so a challenge starting later sorts before an earlier one.
            return if(one == null)
                1
            else if(two == null)
                -1
            else
                two.compareTo(one).takeIf { it != 0 } ?: compareValues(o1?.id, o2?.id)

        }
    }


    // The view is inflated without being attached. The synthetic view properties used elsewhere
    // resolve against this view.
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater
                .inflate(
                        R.layout.fragment_previouschallenges,
                        container,
                        false
                )

    }

    // The spinner is shown before the profile request starts and is hidden only after the first
    // page is bound.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoadingView()
        loadProfile()

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
