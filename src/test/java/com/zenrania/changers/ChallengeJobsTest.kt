/*
 * Drives the organisation challenge screens end to end under Robolectric at a fixed tall screen
 * size, against the in-process backend that `AppRun.server` holds. The top-level helpers write
 * accounts and trips straight into that backend's stores before login. Each test then signs in
 * from the launcher, waits for loading and reads the home card, the leaderboards or the
 * ended-challenge screens. `AppRun.follow` picks up the activity a click started. All dates are
 * computed from the current instant, so a challenge is running or ended relative to when the test
 * runs.
 */
package com.zenrania.changers

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.view.challenge.ChallengeEndedActivity
import com.zenrania.changers.view.challenge.PreviousChallengesAdapter
import com.zenrania.changers.view.challenge.leaderboard.LeaderboardAdapter
import com.zenrania.changers.view.challenge.progressbar.ChallengeWidgetProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Instant
import java.time.temporal.ChronoUnit

/** A time the given number of days from now (negative: in the past), as the backend keeps it. */
internal fun daysFromNow(days: Long): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).plus(days, ChronoUnit.DAYS).toString()

/** An account (made 100 days ago) of the organisation (0: none) in the given teams. */
internal fun member(organisation: Long, name: String, vararg teams: Long): JsonObject =
    AppRun.server.accounts.addUser(uniqueEmail(name), "Secret123", name, "Member").apply {
        // Made 100 days back, so the account predates every challenge these tests create; the
        // earliest, Summer, starts 90 days ago.
        addProperty("created_at", daysFromNow(-100))
        // A plain property, so 0 is stored like any other id.
        addProperty("organisation_id", organisation)
        // Team ids are appended to the account's existing "teams" array in the order given.
        teams.forEach { getAsJsonArray("teams").add(it) }
    }

/** A trip of the user as the tracking posts it: TransactionType code, metres, days ago. */
internal fun trip(user: JsonObject, type: Int, metres: Int, daysAgo: Long = 0) {
    // Appended to the backend's activity store directly, so the trip is there before the app syncs
    // anything.
    AppRun.server.activities.all += JsonObject().apply {
        // System.nanoTime keeps ids distinct across trips created in quick succession.
        addProperty("id", System.nanoTime())
        add("user_id", user.get("id"))
        addProperty("activity_id", type)
        addProperty("distance", metres)
        // Start time is `daysAgo` days before now, so a trip falls inside or outside a challenge
        // by its start date alone.
        addProperty("start_time", daysFromNow(-daysAgo))
    }
}

/** Logs the account in from the launcher (intro, login link, login form); returns the screen shown after login. */
internal fun AppRun.signInAs(user: JsonObject): Activity {
    // Goes through the launcher's intro, login link and form; the result is whichever activity the
    // app shows after login.
    val shown = logInFromStart(user.get("email").asString)
    // Until login reaches the home screen under this host (jobs 1-9), it is opened as login does.
    return if (shown is com.zenrania.changers.view.main.TopLevelActivity) shown
    else launch(com.zenrania.changers.view.home.HomeActivity.intentFor(shown))
}

/**
 * Collects every view of the given type in the subtree, root first and then each child's subtree
 * in child order; for example, asking for TextView from a bottom navigation view returns all its
 * badge and label texts.
 */
internal fun <T : View> Activity.views(type: Class<T>, root: View = window.decorView): List<T> =
    (if (type.isInstance(root)) listOf(type.cast(root)) else emptyList()) +
        ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(type, group.getChildAt(it)) } } ?: emptyList())

/**
 * Every test uses the same 400x1400 dp screen, so the whole home card and the short lists are laid
 * out without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
class ChallengeJobsTest {

    // A getter rather than a stored field, so each use reads `AppRun.server` afresh.
    private val server get() = AppRun.server

    /** An organisation with a running CO2 challenge and one team type; returns (organisation, team ids). */
    private fun company(): Pair<Long, List<Long>> {
        // The two trailing arguments are passed as null.
        val organisation = server.accounts.addOrganisation("Acme", null, null)
        // Challenge type 1, running from 10 days ago to 10 days ahead, so trips made today count.
        server.challenges.createChallenge(organisation, "Winter", 1, daysFromNow(-10), daysFromNow(10))
        val type = server.challenges.createTeamType(organisation, "Departments", "Sales", "Tech")
        // Finds the new team type by id and reads its teams' ids in the order the backend stores
        // them; the tests use index 0 as Sales and index 1 as Tech.
        val teams = server.challenges.teamTypes.first { it.get("id").asLong == type }.getAsJsonArray("teams").map { it.asJsonObject.get("id").asLong }
        return organisation to teams
    }

    /** The home screen's challenge card rows (name, rank, score) once loaded. */
    private fun rankingRows(home: Activity): List<List<String>> {
        // Lets the card's requests finish before the rows are read; otherwise the layout may still
        // be empty.
        AppRun.idle(3)
        val rows = home.findViewById<ViewGroup>(R.id.view_challenge_rank_linearLayout)
        // One list per card row, always in the order name, rank, value.
        return (0 until rows.childCount).map { i ->
            listOf(R.id.view_challenge_item_name, R.id.view_challenge_item_rank, R.id.view_challenge_item_distance)
                .map { rows.getChildAt(i).findViewById<TextView>(it).text.toString() }
        }
    }

    // Reads names from the adapter rather than the views, so rows that are not laid out are
    // included too.
    private fun leaderboardNames(screen: Activity): List<String?> {
        AppRun.idle(3)
        val list = screen.findViewById<RecyclerView>(R.id.fragment_leaderboard_recyclerView)
        // Team and team-type boards put the team name in `firstname`, so the same helper serves
        // every board level.
        return (list.adapter as LeaderboardAdapter).competitors.map { it.firstname }
    }

    // Mia walks 5 km for Sales and Carl cycles 10 km for Tech. Both Mia's row and her team's row
    // are expected at rank 2, each showing 1.0.
    @Test
    fun currentChallengeCard() {
        val (organisation, teams) = company()
        val me = member(organisation, "Mia", teams[0])
        trip(me, 10, 5000)
        trip(member(organisation, "Carl", teams[1]), 2, 10000)
        val home = AppRun.signInAs(me)
        assertEquals(listOf(listOf("Mia", "2", "1.0"), listOf("Sales", "2", "1.0")), rankingRows(home))
        // The opened card's savings bars per mode (walking, cycling): mine, then the company's tab.
        home.findViewById<View>(R.id.view_challenge_expand).performClick()
        home.findViewById<View>(R.id.view_challenge_radio_company).performClick()
        AppRun.idle(3)
        AppRun.draw(home, "challenge-card")
        // Reads the first two progress bars of a results column, scaled by 10 and rounded; the
        // order is walking, then cycling, as the comment above says.
        fun bars(id: Int) = home.findViewById<ViewGroup>(id).children.filterIsInstance<ChallengeWidgetProgressBar>().map { Math.round(it.progress * 10) }.take(2).toList()
        // Mia only walked, so her cycling bar stays at 0.
        assertEquals(listOf(10, 0), bars(R.id.view_challenge_myResults))
        // The company column adds Carl's cycling, which is expected at twice Mia's walking bar.
        assertEquals(listOf(10, 20), bars(R.id.view_challenge_companyResults))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.view_challenge_companyResults).visibility)
    }

    // Ann (20 km) and Carl (10 km) use trip type 2, and Mia walks 5 km. Expected orders: members
    // Ann, Carl, Mia; teams Sales (Mia and Ann) over Tech (Carl).
    @Test
    fun leaderboards() {
        val (organisation, teams) = company()
        val me = member(organisation, "Mia", teams[0])
        trip(me, 10, 5000)
        trip(member(organisation, "Carl", teams[1]), 2, 10000)
        trip(member(organisation, "Ann", teams[0]), 2, 20000)
        val home = AppRun.signInAs(me)
        rankingRows(home)
        val rows = home.findViewById<ViewGroup>(R.id.view_challenge_rank_linearLayout)
        // Row 0 is the user's own row and opens the member board; row 1 is her team's row and
        // opens the team-type board.
        rows.getChildAt(0).performClick()
        assertEquals(listOf("Ann", "Carl", "Mia"), leaderboardNames(AppRun.follow(home, 1)))
        rows.getChildAt(1).performClick()
        val teamTypeBoard = AppRun.follow(home, 1)
        assertEquals(listOf("Sales", "Tech"), leaderboardNames(teamTypeBoard))
        // Position 1 of the team-type board is Tech. Tapping it drills into that team, whose only
        // member is Carl.
        teamTypeBoard.findViewById<RecyclerView>(R.id.fragment_leaderboard_recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val teamBoard = AppRun.follow(teamTypeBoard, 1)
        assertEquals(listOf("Carl"), leaderboardNames(teamBoard))
        AppRun.draw(teamBoard, "team-leaderboard")
        assertEquals("Tech", teamBoard.findViewById<TextView>(R.id.fragment_leaderboard_toolbar_title).text.toString())
    }

    // Autumn and Spring start together 20 days ago and end yesterday and 10 days ago. Summer ended
    // 60 days ago, and Winter starts today, so it is running.
    @Test
    fun challengeEndedResultsAndPrevious() {
        val organisation = server.accounts.addOrganisation("Ended Co", null, null)
        val autumnStart = daysFromNow(-20)
        val ended = server.challenges.createChallenge(organisation, "Autumn", 2, autumnStart, daysFromNow(-1))
        server.challenges.createChallenge(organisation, "Spring", 2, autumnStart, daysFromNow(-10))
        server.challenges.createChallenge(organisation, "Summer", 2, daysFromNow(-90), daysFromNow(-60))
        server.challenges.createChallenge(organisation, "Winter", 2, daysFromNow(0), daysFromNow(30))
        val me = member(organisation, "Mia")
        // Mia's 8 km trip 5 days ago falls inside Autumn and beats Carl's 3 km of type 10, so her
        // rank is expected to be 1.
        trip(me, 2, 8000, daysAgo = 5)
        trip(member(organisation, "Carl"), 10, 3000, daysAgo = 5)
        val home = AppRun.signInAs(me)
        // Opened directly with an intent for the ended challenge, after login has set up the
        // session.
        val endedScreen = AppRun.launch(ChallengeEndedActivity.createIntent(home, Challenge(id = ended)))
        AppRun.idle(3)
        AppRun.draw(endedScreen, "challenge-ended")
        assertTrue(AppRun.texts(endedScreen).contains(endedScreen.getString(R.string.your_rank_is_s, "1")))
        endedScreen.findViewById<View>(R.id.challengeEndedActivity_showResults_Link).performClick()
        val results = AppRun.follow(endedScreen, 1)
        AppRun.idle(3)
        AppRun.draw(results, "challenge-results")
        assertEquals(results.getString(R.string.challenge_results), results.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        // two challenges that started together both show, and the next page (3 a page) follows on
        val adapter = results.findViewById<RecyclerView>(R.id.fragment_previousChallenges_recyclerView).adapter as PreviousChallengesAdapter
        // Winter is running and so is left out. The list holds other item types too, hence the
        // filter on Challenge.
        assertEquals(listOf("Autumn", "Spring"), adapter.items.filterIsInstance<Challenge>().map { it.name })
        // The load-more callback is invoked directly, as a tap on the footer would.
        adapter.listener!!.onLoadMoreClicked()
        AppRun.idle(3)
        assertEquals(listOf("Autumn", "Spring", "Summer"), adapter.items.filterIsInstance<Challenge>().map { it.name })
    }

    /** Rule: a CO2 challenge ranks by net CO2 (a car trip counts against); a member without activity is listed last, unranked. */
    @Test
    fun rankingByNetCo2() {
        // Mia alone has no trip. Gus's trip 20 days ago lies before the challenge start 10 days
        // ago, so it does not count for him.
        val (organisation, _) = company()
        val me = member(organisation, "Mia")
        trip(member(organisation, "Dan"), 6, 30000)
        trip(member(organisation, "Eve"), 10, 1000)
        trip(member(organisation, "Finn"), 3, 10000)
        trip(member(organisation, "Gus"), 2, 10000, daysAgo = 20)
        val home = AppRun.signInAs(me)
        // With no activity, Mia's own rank shows the "not available" symbol instead of a number.
        assertEquals(home.getString(R.string.value_not_available_symbol), rankingRows(home)[0][1])
        home.findViewById<ViewGroup>(R.id.view_challenge_rank_linearLayout).getChildAt(0).performClick()
        // Dan's 30 km of type 6 is expected below Eve's 1 km of type 10, which fits the rule that
        // the type 6 trip counts against him. Mia, with no trips, comes last.
        assertEquals(listOf("Finn", "Eve", "Dan", "Mia"), leaderboardNames(AppRun.follow(home, 1)))
    }

    /** Rule: the leaderboard opens at the user's page and fills the page above when that one is short (30 a page). */
    @Test
    fun leaderboardPaging() {
        // Mia's 500 m is less than every other member's, so she is ranked last of 35.
        val (organisation, _) = company()
        val me = member(organisation, "Mia")
        trip(me, 10, 500)
        // P0..P33 walk 1000 m to 4300 m in 100 m steps, so a higher index ranks higher.
        repeat(34) { trip(member(organisation, "P$it"), 10, 1000 + it * 100) }
        val home = AppRun.signInAs(me)
        rankingRows(home)
        home.findViewById<ViewGroup>(R.id.view_challenge_rank_linearLayout).getChildAt(0).performClick()
        val names = leaderboardNames(AppRun.follow(home, 1))
        // Rank 35 lies on the second page of 30, which holds only ranks 31 to 35. The page above
        // is loaded too, so all 35 names appear in order, P33 first and Mia last.
        assertEquals((33 downTo 0).map { "P$it" } + "Mia", names)
    }
}
