/*
 * Drives the statistics tab and the screens it opens, checking what they show and what reaches the
 * backend replacement. Each test seeds the shared server with a member, their trips or journeys,
 * and a running challenge. It then signs in, opens statistics through the bottom navigation, and
 * taps or clicks menu items. Robolectric's main looper is advanced through AppRun.idle after each
 * step so that loads and server calls finish. The assertions cover displayed texts, adapter
 * contents and the server's stored activities and journeys.
 */
package com.zenrania.changers

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.activity.ActivityListAdapter
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.main.TopLevelActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Opens the statistics tab from the bottom navigation of the screen shown after login. */
internal fun AppRun.openStatistics(home: Activity): Activity {
    (home as TopLevelActivity).bottomNavView.selectedItemId = R.id.bottomnav_statistics
    // Setting selectedItemId goes through the same selection path as a tap, so the screen this
    // starts is followed.
    return follow(home, 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatsJobsTest {

    /**
     * This getter reads AppRun.server on every access, so each use sees whatever server AppRun
     * holds at that moment.
     */
    private val server get() = AppRun.server

    /** A member of a new organisation with a running challenge (statistics show while one runs). */
    private fun member(name: String, organisation: Long = server.accounts.addOrganisation("Stats Co", null, null)): JsonObject {
        // The challenge runs from 30 days ago to 30 days ahead, so it is running during the test.
        // Leaving out the organisation creates a new one on every call, which keeps tests apart.
        server.challenges.createChallenge(organisation, "Year", 1, daysFromNow(-30), daysFromNow(30))
        return member(organisation, name)
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun statistics() {
        val me = member("Sam")
        // From the asserts, the third argument is a distance in metres: 10000 plus 5000 shows as a
        // distance of 15.0.
        trip(me, 2, 10000)
        trip(me, 6, 5000)
        val stats = AppRun.openStatistics(AppRun.signInAs(me))
        // Gives the statistics fragment time to load from the server before draw and the text
        // checks.
        AppRun.idle(3)
        AppRun.draw(stats)
        assertEquals(stats.getString(R.string.title_stats), text(stats, R.id.toolbarTitle))
        // The expected balance of 1.0 matches the 2.00 saved minus the 1.00 emitted, as asserted
        // below.
        assertTrue(text(stats, R.id.page_fragmentstatistics_co2Balance).endsWith(ValueFormatter.formatCo2Weight(stats, Weight(1.0))))
        assertTrue(stats.findViewById<View>(R.id.page_fragmentstatistics_distancesLayout).height > 0)
        assertTrue(text(stats, R.id.page_fragmentstatistics_co2Savings).endsWith(" 2.00"))
        assertTrue(text(stats, R.id.page_fragmentstatistics_co2Emissions).endsWith(" 1.00"))
        assertTrue(text(stats, R.id.page_fragmentstatistics_distance).endsWith(" 15.0"))
    }

    /** Rule: the company tab sums every member's activities. */
    @Test
    fun companyStatistics() {
        val organisation = server.accounts.addOrganisation("Stats Co", null, null)
        val me = member("Sam", organisation)
        trip(me, 2, 10000)
        // Kim shares Sam's organisation, so the company total must include Kim's 20000-metre trip
        // as well as Sam's own.
        trip(member(organisation, "Kim"), 10, 20000)
        val stats = AppRun.openStatistics(AppRun.signInAs(me))
        AppRun.idle(3)
        // The second segment is the company view; the figures reload, so the test idles again.
        stats.findViewById<ViewGroup>(R.id.page_fragmentstatistics_segmentedGroup).getChildAt(1).performClick()
        AppRun.idle(3)
        println("COMPANY TEXTS: ${AppRun.texts(stats)}")
        assertTrue(text(stats, R.id.page_fragmentstatistics_co2Savings).endsWith(" 6.00"))
    }

    /** The month sections the activities list shows. */
    private fun sections(list: Activity): List<ActivityListAdapter.ListItem.SectionItem.SectionData> {
        AppRun.idle(4)
        // The cast assumes the list uses ActivityListAdapter; only section rows are kept, in
        // adapter order.
        val adapter = list.findViewById<RecyclerView>(R.id.fragment_activities_recyclerView).adapter as ActivityListAdapter
        return adapter.items.filterIsInstance<ActivityListAdapter.ListItem.SectionItem>().map { it.data }
    }

    /** The month sections (yyyy-MM) the activities list shows. */
    private fun months(list: Activity) = sections(list).map { it.month.toString() }

    private fun openActivities(me: JsonObject): Activity {
        val stats = AppRun.openStatistics(AppRun.signInAs(me))
        AppRun.idle(3)
        // The activities banner on the statistics screen opens the list, which follow picks up.
        stats.findViewById<View>(R.id.stats_banner_activities).performClick()
        return AppRun.follow(stats, 1)
    }

    @Test
    fun activitiesByMonth() {
        val me = member("Ria")
        trip(me, 2, 4000)
        // A trip 40 days back always falls in an earlier month than today, because no month has 40
        // days. The one 80 days back is again 40 days earlier, so it gets a third section.
        trip(me, 10, 2000, daysAgo = 40)
        // kudos on a day without a trip get their own day
        trip(me, TransactionType.KUDOS.code, 0, daysAgo = 80)
        val thisMonth = YearMonth.now(ZoneOffset.UTC)
        val list = openActivities(me)
        val sections = sections(list)
        AppRun.draw(list, "activities")
        assertEquals(listOf(thisMonth, YearMonth.from(LocalDate.now(ZoneOffset.UTC).minusDays(40)), YearMonth.from(LocalDate.now(ZoneOffset.UTC).minusDays(80))).map { it.toString() }, sections.map { it.month.toString() })
        // Section distances are in kilometres: the trips of 4000 m, 2000 m and 0 m give 4.0, 2.0
        // and 0.0.
        assertEquals(listOf(4.0, 2.0, 0.0), sections.map { it.distance.kilometers })
    }

    /** Rule: the filter keeps only the chosen kinds of activity, and months without them go. */
    @Test
    fun activitiesFilter() {
        val me = member("Rob")
        trip(me, 2, 4000)
        trip(me, 10, 2000, daysAgo = 40)
        val list = openActivities(me)
        // The result is discarded; the call only waits until the list has loaded before the filter
        // opens.
        months(list)
        shadowOf(list).clickMenuItem(R.id.action_filter)
        AppRun.idle(1)
        AppRun.draw(list, "activities-filter")
        // The header checkbox is clicked before cycling is ticked, so that, as checked below,
        // cycling ends up as the only ticked box.
        list.findViewById<View>(R.id.dialog_filter_headercheckbox).performClick()
        val cycling = ApplangaStrings.getString(list, ActivityResourceProvider.findActivityResources(TransactionType.ACTIVITY_CYCLING)!!.nameOfTrack)
        // The checkbox is found by its localised label, so the test does not depend on the
        // language.
        list.views(CheckBox::class.java).first { it.text.toString() == cycling }.performClick()
        shadowOf(list).clickMenuItem(R.id.action_done)
        // Only the current month, which holds the type 2 trip, is left; the month of the
        // 40-day-old trip drops out.
        assertEquals(listOf(YearMonth.now(ZoneOffset.UTC).toString()), months(list))
        // opened again, the dialog shows the filter that is set
        shadowOf(list).clickMenuItem(R.id.action_filter)
        AppRun.idle(1)
        assertEquals(listOf(cycling), list.views(CheckBox::class.java).filter { it.isChecked }.map { it.text.toString() })
    }

    @Test
    fun undefinedJourneys() {
        val me = member("Uma")
        val id = me.get("id").asLong
        // This journey ends 1800 seconds after it starts and has start and end coordinates; the
        // type 6 journey below has the same start and end time.
        server.statistics.addJourney(id, 10, 3000.0, daysFromNow(-1), Instant.parse(daysFromNow(-1)).plusSeconds(1800).toString(),
            doubleArrayOf(52.52, 13.40), doubleArrayOf(52.53, 13.42))
        server.statistics.addJourney(id, 6, 12000.0, daysFromNow(-2), daysFromNow(-2))
        val stats = AppRun.openStatistics(AppRun.signInAs(me))
        AppRun.idle(3)
        stats.findViewById<View>(R.id.stats_banner_undefined).performClick()
        val list = AppRun.follow(stats, 1)
        AppRun.idle(3)
        AppRun.draw(list, "undefined-tutorial")
        list.findViewById<View>(R.id.fragment_undefinedtutorial_close).performClick()
        AppRun.draw(list, "undefined-journeys")
        val rows = list.findViewById<RecyclerView>(R.id.fragmentUndefinedJourneyListList)
        // Both seeded journeys are listed; the tutorial had to be closed first.
        assertEquals(2, rows.childCount)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.undefinedMenu_accept).performClick()
        AppRun.idle(8)
        // Accepting the first row, the more recent type 10 journey, stores it as an activity of
        // that type for this user.
        assertTrue(server.activities.all.any { it.get("user_id").asLong == id && it.get("activity_id").asInt == 10 })
        // The accepted journey leaves the server's list, so one remains.
        assertEquals(1, server.statistics.journeys.count { it.get("user_id").asLong == id })
        assertEquals(1, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.smContentView).performClick()
        val details = AppRun.follow(list, 1)
        // The row left is the 12000-metre journey, so its details show a distance containing 12.
        assertTrue(text(details, R.id.activity_undefinedJourneyDetails_distance).contains("12"))
        // Discarding the last one deletes it; the list stays, now empty.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.menu_discard).performClick()
        AppRun.idle(8)
        assertTrue(server.statistics.journeys.none { it.get("user_id").asLong == id })
        assertEquals(0, rows.adapter!!.itemCount)
    }

    /** Rule: "accept all" in the settings defines every listed journey as its best guess. */
    @Test
    fun acceptAllDefinesBestGuesses() {
        val me = member("Ida")
        val id = me.get("id").asLong
        server.statistics.addJourney(id, 2, 4000.0, daysFromNow(-1), daysFromNow(-1))
        server.statistics.addJourney(id, 3, 9000.0, daysFromNow(-2), daysFromNow(-2))
        val stats = AppRun.openStatistics(AppRun.signInAs(me))
        AppRun.idle(3)
        stats.findViewById<View>(R.id.stats_banner_undefined).performClick()
        val list = AppRun.follow(stats, 1)
        AppRun.idle(3)
        shadowOf(list).clickMenuItem(R.id.action_settings)
        val settings = AppRun.follow(list, 1)
        AppRun.idle(3)
        // the stored setting (define, on by default) is loaded and shown
        assertTrue(settings.findViewById<CheckBox>(R.id.undefined_alwaysAccept_checkBox).isChecked)
        settings.findViewById<CheckBox>(R.id.undefinedSettings_acceptAll_checkBox).isChecked = true
        settings.findViewById<View>(R.id.undefined_confirmButton).performClick()
        // The settings screen was started for a result; its result code and intent are handed back
        // to the list by hand.
        val request = shadowOf(list).nextStartedActivityForResult
        shadowOf(list).receiveResult(request.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        AppRun.idle(8)
        // Both journeys become activities of their own types, 2 and 3; sorting removes any
        // dependence on the order they were stored in.
        assertEquals(listOf(2, 3), server.activities.all.filter { it.get("user_id").asLong == id }.map { it.get("activity_id").asInt }.sorted())
        assertTrue(server.statistics.journeys.none { it.get("user_id").asLong == id })
    }
}
