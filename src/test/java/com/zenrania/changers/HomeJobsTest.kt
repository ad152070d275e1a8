/*
 * Exercises the home screen and the flows it starts under Robolectric, from login through the
 * launcher. Covered are its widgets and badges, GPS trip recording and upload, manual car and
 * flight entries, custom activities and their QR codes, invite links and codes, the World Run
 * banner and the step goal. Each test sets up data in the in-process backend, signs in with
 * `home`, drives views by id and follows started activities with `AppRun.follow`. Results travel
 * back by hand through `returnResult`, and checks are made on the backend's stored activities or
 * on shown dialogs. Fake device pieces take the place of hardware and Play services:
 * `PlayServicesDevice` feeds GPS fixes, `CameraSource` feeds frames and
 * `AutocompleteActivity.enter` queues places. Many steps also draw PNG screenshots under
 * target/screens.
 */
package com.zenrania.changers

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.location.PlayServicesDevice
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.zenrania.changers.app.App
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto
import com.zenrania.changers.tracking.service.TrackingService
import com.zenrania.changers.view.customactivities.CustomActivityListActivity
import com.zenrania.changers.view.home.HomeActivity
import com.zenrania.changers.view.qrcode.CameraSource
import com.zenrania.changers.view.stepsgoal.StepsGoalSettingsActivity
import com.zenrania.changers.view.tracking.TrackingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.zenrania.changers.view.shared.AppModule
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import android.widget.TextView
import com.zenrania.changers.view.community.CommunityActivity
import stubs.backend.Settings

/** Jobs 10-17 (home screen and its widgets, trip recording, manual entry, custom activities, QR codes, deep links, world run, step goal), from the launcher after login. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeJobsTest {

    /**
     * Re-read on each access, like the property in ChallengeJobsTest.
     */
    private val server get() = AppRun.server

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    fun homeScreenShowsItsWidgetsAndNavigates() {
        // A running World Run is what makes its widget title appear among the home texts checked
        // below.
        server.activities.startWorldRun("World Run", "https://worldrun.example/")
        val email = uniqueEmail("home")
        server.accounts.addUser(email, "Secret123", "Test", "User")
        // One unread notification, so both the stored count and the badge are expected to read 1.
        server.social.notify(server.accounts.user(email), "community", "Welcome", null)
        val home = AppRun.logInFromStart(email)
        AppRun.idle(3)
        AppRun.draw(home, "home")
        val texts = AppRun.texts(home)
        for (title in listOf(R.string.start_an_activity, R.string.awr_widget_title, R.string.homewidget_invitefriends_title, R.string.manual_entry_title)) {
            assertTrue(home.getString(title), home.getString(title) in texts)
        }
        // the server's unread notifications, stored for the badges; the Garmin cycling news (once) turns Garmin on for cycling
        assertEquals(1, App.prefs.newNotifications)
        assertTrue(home.findViewById<TextView>(R.id.notif_count).let { it.isShown && it.text.toString() == "1" })
        // Reset so the Garmin cycling prompt is due again when the community screen opens.
        App.prefs.garminCyclingPromptShown = false
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.bottomnav_community
        // Selecting the bottom-nav item starts CommunityActivity, and the prompt is the next
        // activity it starts.
        val community = AppRun.follow(home, steps = 1) as CommunityActivity
        val garmin = AppRun.follow(community)
        AppRun.draw(garmin, "garmin-cycling")
        garmin.findViewById<View>(R.id.use_stepcounter_btn).performClick()
        // The prompt's result is delivered by hand, since Robolectric does not route it back on
        // its own.
        returnResult(community, garmin)
        AppRun.idle()
        assertEquals(Settings.GARMIN, server.settings.source(email, Settings.CYCLING))
        AppRun.draw(community, "community")
        // shown again on each resume, one badge in place of the last
        assertEquals(listOf("1"), community.views(TextView::class.java, community.bottomNavView).filter { it.id == R.id.notif_count }.map { it.text.toString() })
    }

    @Test
    fun recordedTripIsUploadedAndRewarded() {
        val email = uniqueEmail("trip")
        val home = home(email)
        // 12 fixes 100 m apart give 11 gaps, so 1100 m, which the upload check allows within 30 m.
        val trip = recordCycling(home, metresPerFix = 100.0, fixes = 12)
        AppRun.draw(trip, "trip")
        assertTrue("live distance shown", trip.findViewById<TextView>(R.id.view_journey_distance).let { it.isShown && it.text.isNotBlank() })
        // Read before stopping, while the live view is still showing.
        val liveCoins = trip.findViewById<TextView>(R.id.view_journey_recoins).text.toString()
        trip.findViewById<View>(R.id.view_journey_stopButton).performClick()
        AppRun.idle(3)
        // A long enough trip finishes the tracking screen, and its result goes back to the home
        // screen.
        assertTrue(trip.isFinishing)
        returnResult(home, trip)
        AppRun.idle(3)
        val uploaded = activitiesOf(email).single()
        // Recording started from the wheel's cycling button uploads trip type 2.
        assertEquals(2, uploaded.get("activity_id").asInt)
        assertEquals(1100.0, uploaded.get("distance").asDouble, 30.0)
        // The live coins agree with the reward the server gives for the trip.
        assertEquals(liveCoins, uploaded.get("recoins_earned").asDouble, liveCoins.toDouble(), 0.05)
        // The home screen shows a reward dialog once the result arrives.
        val reward = ShadowDialog.getLatestDialog()!!
        assertTrue(reward.isShowing)
        drawWindow(reward.window!!.decorView, "trip-reward")
    }

    @Test
    fun tooShortTripIsNotSaved() {
        val email = uniqueEmail("short")
        val home = home(email)
        // 5 fixes 20 m apart add up to only 80 m.
        val trip = recordCycling(home, metresPerFix = 20.0, fixes = 5)
        trip.findViewById<View>(R.id.view_journey_stopButton).performClick()
        AppRun.idle(3)
        // The screen stays open behind a dialog instead of finishing, and nothing reaches the
        // backend.
        assertFalse(trip.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        drawWindow(ShadowDialog.getLatestDialog().window!!.decorView, "trip-too-short")
        assertTrue(activitiesOf(email).isEmpty())
    }

    @Test
    fun manualCarTripIsPosted() {
        val email = uniqueEmail("car")
        val home = home(email)
        val car = carPage(home)
        // Queued places are handed out in order, one to each autocomplete screen the two field
        // taps open.
        AutocompleteActivity.enter(place("Berlin", 52.52, 13.405))
        AutocompleteActivity.enter(place("Potsdam", 52.39, 13.065))
        for (field in listOf(R.id.manual_entry_from, R.id.manual_entry_to)) {
            car.findViewById<View>(field).performClick()
            returnResult(home, AppRun.follow(home))
        }
        AppRun.draw(car, "manual-entry")
        car.findViewById<View>(R.id.manual_entry_addButton).performClick()
        // Confirms the dialog the add button opens; only then is the trip posted.
        AppRun.confirmDialog()
        AppRun.idle(3)
        val posted = activitiesOf(email).single()
        assertEquals(6, posted.get("activity_id").asInt)
        // The Berlin to Potsdam car trip is type 6, expected at 27.5 km within 1.5 km.
        assertEquals(27_500.0, posted.get("distance").asDouble, 1500.0)
        drawWindow(ShadowDialog.getLatestDialog().window!!.decorView, "manual-entry-saved")
        ShadowDialog.getLatestDialog().dismiss()
        // a flight from the airports found by name and by code
        val plane = page(home, 0)
        for ((field, query) in listOf(R.id.manual_entry_from to "Frankfurt", R.id.manual_entry_to to "MUC")) {
            plane.findViewById<View>(field).performClick()
            val search = AppRun.follow(home)
            // The search screen's content is one column: the query field at child 0 and the result
            // list at child 1.
            val column = search.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            (column.getChildAt(0) as android.widget.EditText).setText(query)
            AppRun.draw(search, "airport-search")
            // A match shows either the code in parentheses, as "(MUC)", or a name starting with
            // the query, as "Frankfurt".
            assertTrue(AppRun.texts(search).toString(), AppRun.texts(search).any { it.contains("($query)") || it.startsWith(query) })
            (column.getChildAt(1) as RecyclerView).getChildAt(0).performClick()
            returnResult(home, search)
        }
        plane.findViewById<View>(R.id.manual_entry_addButton).performClick()
        AppRun.confirmDialog()
        AppRun.idle(3)
        // The car trip is already stored, so the flight is picked out by its type, 5, and expected
        // near 300 km within 15 km.
        val flight = activitiesOf(email).single { it.get("activity_id").asInt == 5 }
        assertEquals(300_000.0, flight.get("distance").asDouble, 15_000.0)
    }

    @Test
    fun manualEntryNeedsADistanceAndADestination() {
        val email = uniqueEmail("limits")
        val home = home(email)
        val car = carPage(home)
        // With neither place set, the check reports the places as too close. After only a start is
        // set, it asks for a destination.
        car.findViewById<View>(R.id.manual_entry_addButton).performClick()
        assertEquals(home.getString(R.string.manual_entry_places_too_close), dialogMessage())
        AutocompleteActivity.enter(place("Berlin", 52.52, 13.405))
        car.findViewById<View>(R.id.manual_entry_from).performClick()
        returnResult(home, AppRun.follow(home))
        car.findViewById<View>(R.id.manual_entry_addButton).performClick()
        assertEquals(home.getString(R.string.manual_entry_you_need_to_select_a_destination), dialogMessage())
        assertTrue(activitiesOf(email).isEmpty())
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    fun customActivityIsLoggedFromItsCategory() {
        // The last two arguments give the organisation a distinct slug and a domain.
        val organisation = server.accounts.addOrganisation("Yogis", "yogis-" + System.nanoTime(), "yogis.example")
        // One tree project whose tree costs 3 coins, as the comment below says.
        server.marketplace.addTreeProject(organisation, "Grove", 3.0, 1.0)
        val category = server.activities.addCategory("sport", "Sport")
        // Yoga rewards 3 coins and carries an HTML description for its info panel.
        server.activities.addCustomActivity(category, "Yoga", 0.5, 3.0, null, "<p>Stretch for half an hour.</p>")
        server.activities.setPlainGroup(category, "Stretching", "Calm moves")
        val email = uniqueEmail("custom")
        // the tree widget of the user's organisation: the grove's one tree costs 3 coins, none earned yet
        val home = treeSynced(home(email, organisation))
        AppRun.draw(home, "home-tree")
        // Matched by prefix, since the string is formatted with "3" and an empty second argument
        // and more text may follow.
        assertTrue(AppRun.texts(home).any { it.startsWith(home.getString(R.string.widget_tree_to_your_next_tree, "3", "")) })
        home.findViewById<View>(R.id.wheel_button_sport).performClick()
        val list = AppRun.follow(home) as CustomActivityListActivity
        AppRun.draw(list, "custom-activities")
        assertTrue("Yoga" in AppRun.texts(list))
        // the category's heading: its name and description in the two-line header
        assertTrue(AppRun.texts(list).containsAll(listOf("Stretching", "Calm moves")))
        val recycler = list.findViewById<RecyclerView>(R.id.fragment_customActivities_recyclerView)
        // Header rows come before the activities, so the row is found by its text and not by
        // position 0.
        val row = recycler.findViewHolderForAdapterPosition(firstItem(recycler))!!.itemView
        row.findViewById<View>(R.id.item_customactivities_info).performClick()
        AppRun.draw(list, "custom-activity-info")
        // The info panel is expected to show the 3-coin reward.
        assertTrue(AppRun.texts(list).toString(), "3" in AppRun.texts(list))
        list.findViewById<View>(R.id.customActivityInfo_close).performClick()
        AppRun.idle()
        // Tapping add on the same row view logs Yoga after the confirmation dialog.
        row.findViewById<View>(R.id.item_customactivities_add).performClick()
        AppRun.idle()
        AppRun.confirmDialog()
        AppRun.idle(3)
        AppRun.draw(ShadowDialog.getLatestDialog().window!!.decorView, "custom-activity-reward")
        val logged = activitiesOf(email).single()
        assertTrue(logged.get("custom_activity").asBoolean)
        // The custom activity earns exactly its 3 coins.
        assertEquals(3.0, logged.get("recoins_earned").asDouble, 0.001)
        // its 3 coins plant the grove's one tree: the tree widget shows the project completed
        val homeAgain = treeSynced(home)
        AppRun.draw(homeAgain, "home-tree-planted")
        // The earned 3 coins now equal the tree's price, so the widget reports the goal reached.
        assertTrue(home.getString(R.string.widget_tree_goal_reached) in AppRun.texts(homeAgain))
    }

    @Test
    fun scannedQrCodeLogsItsActivity() {
        val category = server.activities.addCategory("safety", "Safety")
        // A second activity with a token of its own, so the reward below shows which token the
        // scan logged.
        server.activities.addCustomActivity(category, "Fire drill", 0.0, 5.0, "drill-" + System.nanoTime(), null)
        val token = "drill-qr-" + System.nanoTime()
        server.activities.addCustomActivity(category, "Helmet check", 0.0, 2.0, token, null)
        val email = uniqueEmail("qr")
        val home = home(email)
        // Granted before the scanner opens; otherwise the scan switch cannot start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        home.findViewById<View>(R.id.invitefriends_root).performClick()
        AppRun.idle()
        home.findViewById<View>(R.id.qrcodeFragment_scanSwitch).performClick()
        AppRun.draw(home, "qr-scan")
        // The fed frame's link carries the Helmet check token, so the 2-coin reward identifies it
        // and not the 5-coin Fire drill.
        CameraSource.feedFrame(qrCode("https://links.app.example/custom-activity/$token/add"))
        AppRun.idle(3)
        val logged = activitiesOf(email).single()
        assertEquals(2.0, logged.get("recoins_earned").asDouble, 0.001)
    }

    @Test
    fun inviteQrCodeIsShownAndItsLinkShared() {
        val email = uniqueEmail("invite")
        val home = home(email)
        home.findViewById<View>(R.id.invitefriends_root).performClick()
        AppRun.idle(3)
        // The invite link is the fixed prefix plus the user's backend id.
        val link = "https://links.app.example/invite/" + server.accounts.user(email).get("id").asLong
        AppRun.draw(home, "qr-invite")
        assertEquals(link, qrText(home.findViewById<ImageView>(R.id.qrcodeinvite_qrcode).drawable))
        home.findViewById<View>(R.id.qrcodeinvite_shareLink).performClick()
        // The share button starts a chooser whose wrapped intent, in EXTRA_INTENT, carries the
        // text.
        val share = shadowOf(home).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(home.getString(R.string.invite_friends_share_text, link), share.getStringExtra(Intent.EXTRA_TEXT))
        // saved to Downloads, the snackbar's action opens the saved picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the device's public folders lie in its external storage, as on a phone
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        home.findViewById<View>(R.id.qrcodeinvite_downloadIcon).performClick()
        // looked for each second, as the snackbar goes after a few
        generateSequence { AppRun.idle(1); home.findViewById<View?>(com.google.android.material.R.id.snackbar_action) }.take(5).firstNotNullOf { it }.performClick()
        val open = shadowOf(home).nextStartedActivity
        assertEquals("content", open.data?.scheme)
        // The saved picture is opened through a content URI that resolves to PNG.
        assertEquals("image/png", home.contentResolver.getType(open.data!!))
    }

    /** Rule: a trip stopped but not reset when the process ended leaves no fixes to a later interrupted trip, which the recreated service resumes in the foreground. */
    @Test
    fun interruptedTripRestoresOnlyItsOwnFixes() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Builds a fresh service, starts it for the app and feeds one fix, just as a client
        // starting a trip would.
        fun trackOneFix(): TrackingService {
            val controller = Robolectric.buildService(TrackingService::class.java).create()
            controller.get().start(app)
            controller.startCommand(0, 1)
            PlayServicesDevice.feedLocation(Location("gps").apply { latitude = 52.5; longitude = 13.4; accuracy = 5f; time = System.currentTimeMillis() })
            AppRun.idle(1)
            return controller.get()
        }
        // The first trip is stopped but not reset. The second is left running, standing for the
        // process dying mid-trip.
        trackOneFix().stop()
        trackOneFix()
        // the process ends mid-trip: the service the system recreates resumes that trip alone
        val recreated = Robolectric.buildService(TrackingService::class.java).create()
        // Only the running trip's single fix is restored, none from the stopped one.
        assertEquals(1, recreated.get().getKnownLocations().size)
        // with no client yet, its notification still has the small icon the system requires
        recreated.startCommand(0, 1)
        assertTrue(shadowOf(recreated.get()).lastForegroundNotification.smallIcon != null)
    }

    @Test
    fun inviteLinkRemembersTheReferee() {
        // Read only for the setup its getter performs; the value is not used.
        AppRun.server
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://links.app.example/invite/4711")).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolves the browsable link the way the system would and checks the launcher's splash
        // activity is the one that claims it.
        val handler = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(SplashActivityAuto::class.java.name, handler.name)
        AppRun.launch(link.setClassName(handler.packageName, handler.name))
        AppRun.idle()
        // The id after /invite/ is stored as the referee for a later sign-up.
        assertEquals("4711", App.prefs.refereeId)
    }

    @Test
    fun deepLinksNeedTheirRightState() {
        val email = uniqueEmail("links")
        // Already logged in, so the invite link below must not set a referee.
        home(email)
        // Three links: an invite, an unknown activity token and an activity link with no token at
        // all.
        for (link in listOf("invite/4712", "custom-activity/unknown-token/add", "custom-activity/")) {
            AppRun.launch(Intent(RuntimeEnvironment.getApplication(), SplashActivityAuto::class.java)
                .setData(Uri.parse("https://links.app.example/$link")))
            AppRun.idle()
            if ("unknown-token" in link) {
                // Only the unknown token gets a refusal dialog, read by its title.
                val refused = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
                assertEquals(RuntimeEnvironment.getApplication().getString(R.string.entryNonExistentTitle), refused.text.toString())
            }
        }
        // Empty means none of the links stored a referee, and the next check shows none logged an
        // activity.
        assertEquals("", App.prefs.refereeId)
        assertTrue(activitiesOf(email).isEmpty())
    }

    @Test
    fun worldRunBannerLeadsToTheConnectPrompt() {
        server.activities.startWorldRun("World Run", "https://worldrun.example/")
        val home = home()
        home.findViewById<View>(R.id.view_awrbanner_card).performClick()
        AppRun.idle()
        val prompt = ShadowDialog.getLatestDialog()!!
        assertTrue(prompt.isShowing)
        prompt.findViewById<Button>(R.id.awr_prompt_button).performClick()
        AppRun.idle()
        // The prompt's button opens the World Run address given to the backend.
        assertEquals(Uri.parse("https://worldrun.example/"), shadowOf(home).nextStartedActivity.data)
    }

    @Test
    fun stepGoalIsSetFromTheWidget() {
        val home = home()
        // Two rounds: typing 8000, then tapping the second preset. The later save wins, so the
        // home screen is expected to show 7500.
        for (choose in listOf<(StepsGoalSettingsActivity) -> Unit>(
            { it.findViewById<android.widget.EditText>(R.id.steps_goal_settings_edittext).setText("8000") },
            { it.findViewById<ViewGroup>(R.id.steps_goal_settings_buttons_layout).getChildAt(1).performClick() })) {
            home.findViewById<View>(R.id.steps_goal_settings_icon).performClick()
            val settings = AppRun.follow(home) as StepsGoalSettingsActivity
            choose(settings)
            AppRun.draw(settings, "step-goal")
            settings.findViewById<View>(R.id.steps_goal_settings_save_button).performClick()
            assertTrue(settings.isFinishing)
        }
        // A new home screen is launched so the widget reads the saved goal.
        val homeAgain = AppRun.launch(HomeActivity.intentFor(home))
        AppRun.idle(3)
        assertTrue(AppRun.texts(homeAgain).toString(), "0 / 7500" in AppRun.texts(homeAgain))
    }

    // Helpers

    /** Logs in from the launcher; the home screen is what the user sees next. */
    private fun home(email: String = uniqueEmail("home"), organisation: Long = 0): HomeActivity {
        // The organisation defaults to 0, which the member helper in ChallengeJobsTest documents
        // as none.
        val shown = AppRun.signIn(email, organisation = organisation)
        AppRun.idle(3)
        // The message names the screen actually shown, to help when login lands elsewhere.
        assertTrue("shown after login: $shown", shown is HomeActivity)
        return shown as HomeActivity
    }

    /** The periodic sync's charity step stores the organisation's tree project; the home screen shown next carries its widget. */
    private fun treeSynced(from: Activity): HomeActivity {
        // Runs the sync directly instead of waiting for its schedule.
        AppModule.provideTrackingSyncRepository().fetchFresh()
        val home = AppRun.launch(HomeActivity.intentFor(from)) as HomeActivity
        AppRun.idle(3)
        return home
    }

    private fun activitiesOf(email: String): List<JsonObject> {
        val id = server.accounts.user(email).get("id").asLong
        // Reads the backend store directly, so it sees trips whether the app posted them or a test
        // added them.
        return server.activities.all.filter { it.get("user_id").asLong == id }
    }

    /** Hands what the started activity set on finishing to the one that started it for a result (as the system does). */
    private fun returnResult(caller: Activity, started: Activity) {
        // The started activity's own intent identifies the request. Its result code and data are
        // read from its shadow after it set them on finishing.
        shadowOf(caller).receiveResult(started.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)
    }

    /** Taps cycling on the wheel, lets the countdown run and feeds the GPS fixes of a straight ride at 10 km/h. */
    private fun recordCycling(home: HomeActivity, metresPerFix: Double, fixes: Int): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Location permission is granted first, or the tracking screen would ask for it instead of
        // recording.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Registered before the tap, so the app's bind reaches this controller's service.
        val service = bindTrackingService(app)
        home.findViewById<View>(R.id.wheel_button_cycling).performClick()
        val trip = AppRun.follow(home) as TrackingActivity
        AppRun.idle(5)
        // Drains the started services until the tracking service's component shows up.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component == TrackingService.createIntent(app).component })
        service.startCommand(0, 1)
        // Fixes start a second ahead of now.
        val start = System.currentTimeMillis() + 1000
        repeat(fixes) { i ->
            PlayServicesDevice.feedLocation(Location("gps").apply {
                // 111195 m per degree of latitude, so the fixes move due north metresPerFix apart.
                latitude = 52.5 + i * metresPerFix / 111_195.0
                longitude = 13.4
                accuracy = 5f
                // 0.36 s per metre is 10 km/h; for example, 100 m is 36 s.
                time = start + (i * metresPerFix * 0.36).toLong() * 1000
            })
            AppRun.idle(1)
        }
        return trip
    }

    /** The system's part: binding TrackingService hands its binder to the app. */
    private fun bindTrackingService(app: Application): org.robolectric.android.controller.ServiceController<TrackingService> {
        // Only created here; the test calls startCommand itself once tracking has begun.
        val controller = Robolectric.buildService(TrackingService::class.java).create()
        val intent = TrackingService.createIntent(app)
        // Makes the app's bindService for this intent connect to the controller's service binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, TrackingService::class.java), controller.get().onBind(intent))
        return controller
    }

    private fun carPage(home: HomeActivity): View = page(home, 1)

    /** The manual entry card's page of a tab (0 plane, 1 car, 2 public transport). */
    private fun page(home: HomeActivity, tab: Int): View {
        home.findViewById<TabLayout>(R.id.view_manualentry_tab_layout).getTabAt(tab)!!.select()
        AppRun.idle()
        // Returns the pager child at the same index as the tab.
        return home.findViewById<ViewPager>(R.id.view_manualentry_pager).getChildAt(tab)
    }

    /** Draws a window other than the activity's (a dialog) as AppRun.draw does, to target/screens/<name>.png. */
    private fun drawWindow(root: View, name: String) {
        // Idles first so the dialog is laid out; width and height must be non-zero for
        // createBitmap.
        AppRun.idle(1)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        // The target/screens folder must already exist, since the file is opened directly.
        java.io.File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * The name also serves as id and address.
     */
    private fun place(name: String, lat: Double, lng: Double): Place =
        Place.builder().setId(name).setName(name).setAddress(name).setLatLng(LatLng(lat, lng)).build()

    private fun dialogMessage(): String =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()

    private fun firstItem(recycler: RecyclerView): Int =
        (0 until recycler.adapter!!.itemCount).first { recycler.findViewHolderForAdapterPosition(it)?.itemView?.let { v -> "Yoga" in textsOf(v) } == true }

    /**
     * All texts in the subtree, depth first, in child order.
     */
    private fun textsOf(view: View): List<String> = when {
        view is android.widget.TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun qrCode(text: String): Bitmap {
        // ZXing encodes at 400 by 400 modules' pixels, and each true cell becomes a black pixel.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        return Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until 400) for (y in 0 until 400) setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
    }
}

/** The text of the QR code an image shows (read with ZXing, as a phone's scanner would). */
fun qrText(image: Drawable): String {
    // Only bitmap drawables are supported; any other type fails the cast.
    val bitmap = (image as BitmapDrawable).bitmap
    val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    return qrText(bitmap.width, bitmap.height, pixels)
}

/**
 * Decodes ARGB pixels, row by row from the top; QRCodeReader throws when no code is found.
 */
fun qrText(width: Int, height: Int, pixels: IntArray): String =
    QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels)))).text
