/*
 * Exercises the More screen and its settings screens under Robolectric. Each test signs in through
 * AppRun, taps its way to a screen, and checks both the views and what AppRun.server's accounts
 * and settings then hold. Small extension helpers on Activity pick options from fragment sheets,
 * reach views of the last dialog fragment, and tap a view to follow the screen it opens.
 * signInPage imitates the browser by reading a redirect's Location from the server and relaunching
 * MoreScreenActivity with it. Some tests skip the UI: post sends JSON straight to the server, and
 * the prompt tests set App.prefs fields and call AppPrompts.showPrompts directly.
 */
package com.zenrania.changers

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.Manifest
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.challenge.ChallengeMapper
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.preferences.AppPrompts
import com.zenrania.changers.ratedialog.RateUsDialog
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.shared.UtilityActivity
import com.zenrania.changers.view.challenge.ChallengeEndedActivity
import com.zenrania.changers.view.debug.EventLogActivity
import com.zenrania.changers.view.home.HomeActivity
import com.zenrania.changers.view.login.LoginActivity
import com.zenrania.changers.view.login.ResetPasswordActivity
import com.zenrania.changers.view.morescreen.HomeInfoFragment
import com.zenrania.changers.view.morescreen.NotificationPreferencesActivity
import com.zenrania.changers.view.morescreen.UnitSettingsActivity
import com.zenrania.changers.view.profile.ProfileActivity
import com.zenrania.changers.view.profile.ProfileFragment
import com.zenrania.changers.view.settings.CarpoolingActivity
import com.zenrania.changers.view.settings.FuelTypeActivity
import com.zenrania.changers.view.settings.MoreScreenActivity
import com.zenrania.changers.view.shared.TitleAndWebActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.GraphicsMode.Mode.NATIVE
import stubs.backend.Settings

/** Jobs 35-45 (the More screen and its settings), each run from the launcher after login. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(NATIVE)
class SettingsJobsTest {

    /**
     * A getter, so it always reads the current AppRun.server.
     */
    private val server get() = AppRun.server

    /** Logs in from the launcher and opens the More screen through the bottom navigation. */
    private fun moreScreen(email: String = uniqueEmail("settings")): Activity {
        // AppRun.signIn returns the home screen, and the More tab is then selected on its bottom
        // navigation.
        val home = AppRun.signIn(email)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.bottomnav_more
        // The assertion fails the test at once if the tab opened anything other than
        // MoreScreenActivity.
        return AppRun.follow(home).also { assertTrue(it is MoreScreenActivity) }
    }

    /** Chooses the option at the position in the option sheet a fragment of this screen shows. */
    private fun Activity.pick(tag: String, position: Int) {
        // Idles first, so the sheet opened by the preceding tap exists before the lookup.
        AppRun.idle(1)
        // The search covers only the child fragments of the activity's fragments. first throws
        // NoSuchElementException if no fragment carries the tag.
        val sheet = (this as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.first { it.tag == tag }
        val list = sheet.requireView().findViewById<ListView>(R.id.select_list)
        // The click passes no view, and uses the position as the item id.
        list.performItemClick(null, position, position.toLong())
        AppRun.idle(1)
    }

    /** A view of the dialog fragment shown last on this screen. */
    private fun Activity.dialogView(id: Int): View = (this as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().last().requireView().findViewById(id)

    /**
     * The fragment currently in R.id.container, or null if none is there.
     */
    private fun UtilityActivity.shownFragment() = supportFragmentManager.findFragmentById(R.id.container)

    /** Taps the view and shows the screen it opens. */
    private fun Activity.open(id: Int): Activity {
        findViewById<View>(id).performClick()
        // follow picks up the activity that the tap started.
        return AppRun.follow(this, 1)
    }

    @Test
    fun job35_moreScreenShowsProfileLegalLinksAndSupportMail() {
        val more = moreScreen()
        val texts = AppRun.texts(more)
        // The profile card must show the name Test User.
        assertTrue(texts.toString(), texts.any { "Test User" in it })
        AppRun.draw(more, "more")
        more.findViewById<View>(R.id.fragmentMore_emailSupport).performClick()
        val chooser = shadowOf(more).nextStartedActivity
        // The support tap starts a chooser. The mail intent sits in its EXTRA_INTENT, and that
        // intent's selector carries the mailto data.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto", mail.selector!!.data!!.scheme)
        more.findViewById<View>(R.id.fragmentMore_termsAndConditions).performClick()
        // Terms and conditions are opened as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(more).nextStartedActivity.action)
        more.findViewById<View>(R.id.fragmentMore_invite_friends).performClick()
        AppRun.idle(1)
        // Invite friends adds a fragment tagged QrCodeFragment instead of starting a screen.
        assertTrue((more as FragmentActivity).supportFragmentManager.findFragmentByTag("QrCodeFragment") != null)
    }

    @Test
    fun job38_unitsChosenShowThroughTheApp() {
        val units = moreScreen().open(R.id.fragmentMore_unitsOption)
        assertTrue(units is UnitSettingsActivity)
        AppRun.draw(units, "units")
        units.findViewById<View>(R.id.checkbox_miles).performClick()
        units.findViewById<View>(R.id.checkbox_pounds).performClick()
        AppRun.idle(1)
        // Tapping the miles and pounds boxes sets both preferences.
        assertTrue(App.prefs.userWantsMiles && App.prefs.userWantsPounds)
        assertTrue(units.findViewById<CheckBox>(R.id.checkbox_miles).isChecked)
        // 10 km in miles is 10 / 1.609344 ≈ 6.21. The regex allows either decimal separator and
        // expects "mi 6.2" at the end.
        assertTrue(ValueFormatter.formatDistance(units, Distance(10.0)).matches(Regex(".*mi 6[.,]2")))
        units.findViewById<View>(R.id.checkbox_km).performClick()
        units.findViewById<View>(R.id.checkbox_kg).performClick()
        AppRun.idle(1)
        // Tapping km and kg clears both flags again.
        assertFalse(App.prefs.userWantsMiles || App.prefs.userWantsPounds)
    }

    @Test
    fun job39_notificationPreferenceIsSavedOnTheServer() {
        val email = uniqueEmail("push")
        val prefs = moreScreen(email).open(R.id.fragment_more_notificationsTextView)
        assertTrue(prefs is NotificationPreferencesActivity)
        AppRun.idle(2)
        // The weekly box starts checked before any tap.
        assertTrue(prefs.findViewById<CheckBox>(R.id.checkbox_weekly).isChecked)
        AppRun.draw(prefs, "notification_preferences")
        // The tap goes to the row layout, not to the checkbox, and still toggles the setting.
        prefs.findViewById<View>(R.id.weekly_report_layout).performClick()
        AppRun.idle(2)
        // The server must now report weekly pushes as off for this email.
        assertFalse(server.settings.pushEnabled(email, "weekly"))
        assertFalse(prefs.findViewById<CheckBox>(R.id.checkbox_weekly).isChecked)
    }

    @Test
    fun job42_analyticsOptOut() {
        val more = moreScreen()
        AppRun.idle(1)
        val box = more.findViewById<CheckBox>(R.id.fragment_more_analyticsCheckBox)
        // Analytics starts enabled for a new login.
        assertTrue(box.isChecked)
        box.performClick()
        AppRun.idle(1)
        assertFalse(App.prefs.isAnalyticsEnabled)
    }

    @Test
    fun job44_eventLogOpensFromTheLogoAndListsTrackingSources() {
        val more = moreScreen()
        // Ten taps on the logo open the event log, which follow then picks up.
        repeat(10) { more.findViewById<View>(R.id.fragmentMore_changersLogo).performClick() }
        val log = AppRun.follow(more, 1)
        assertTrue(log is EventLogActivity)
        log.findViewById<View>(R.id.trackingSourcesButton).performClick()
        AppRun.idle(2)
        AppRun.draw(log, "event_log")
        val text = log.findViewById<TextView>(R.id.eventLog_log).text.toString()
        // The expected line is compared exactly, including the double space before "is tracked".
        assertTrue(text, "ACTIVITY_WALKING (10)  is tracked by MANUAL" in text)
    }

    @Test
    fun job36_editProfileNamesAboutPictureAndVisibility() {
        val email = uniqueEmail("profile")
        val profile = moreScreen(email).open(R.id.fragmentMore_profileOption)
        assertTrue(profile is ProfileActivity)
        AppRun.idle(2)
        profile.findViewById<EditText>(R.id.profileFragment_firstName).setText("Ada")
        profile.findViewById<EditText>(R.id.profileFragment_aboutMeText).setText("Cycles to work")
        // The picture tap shows a dialog fragment, and dialogView reaches its pick-from-library
        // option.
        profile.findViewById<View>(R.id.profileFragment_user_picture).performClick()
        AppRun.idle(1)
        profile.dialogView(R.id.dialog_cameraOrGallery_pickFromLibrary).performClick()
        // An 800 × 800 PNG is written to the cache, so the result below has a real file to point
        // at.
        val picked = File(profile.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The gallery result is fed back as a file URI to that PNG.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        AppRun.idle(2)
        val crop = shadowOf(profile).nextStartedActivityForResult
        // The app then starts a crop screen for a result. It is launched, and its result intent is
        // handed back to the profile screen.
        val cropper = AppRun.launch(crop.intent)
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).resultIntent)
        val form = (profile as FragmentActivity).supportFragmentManager.findFragmentById(R.id.viewProfileActivity_fragment) as ProfileFragment
        // After the crop, the form's avatar URI names a cropped_ file.
        assertTrue(form.avatarUri.toString(), form.avatarUri.toString().contains("cropped_"))
        // The done menu item sends the edited profile to the server.
        shadowOf(profile).clickMenuItem(R.id.action_done)
        AppRun.idle(3)
        val user = server.accounts.user(email)
        assertEquals("Ada", user.get("firstname").asString)
        assertEquals("Cycles to work", user.get("about").asString)
        // The uploaded image is stored under a path containing /image/.
        assertTrue(user.get("image").asString.contains("/image/"))
        AppRun.draw(profile, "profile")
        // The visibility box follows each tap once the server has it.
        val box = profile.findViewById<CheckBox>(R.id.profileFragment_visibilityCheckBox)
        // The list is built once before the loop: the first tap must give the opposite of the
        // starting state, and the second tap must restore it. After each tap, the box and the
        // server's "visible" field must agree.
        for (visible in listOf(!box.isChecked, box.isChecked)) {
            box.performClick()
            AppRun.idle(2)
            assertTrue(box.isShown)
            assertEquals(visible, box.isChecked)
            assertEquals(visible, user.get("visible").asBoolean)
        }
    }

    @Test
    fun job37_changeEmail() {
        val email = uniqueEmail("mail")
        // This address is registered to another account first, so the first change attempt must
        // fail.
        val taken = uniqueEmail("taken").also { server.accounts.addUser(it, "Secret123", "Other", "User") }
        val profile = moreScreen(email).open(R.id.fragmentMore_profileOption)
        AppRun.idle(2)
        val edit = profile.open(R.id.profileFragment_changeEmail)
        AppRun.idle(1)
        AppRun.draw(edit, "change_email")
        edit.findViewById<EditText>(R.id.activity_editEmail_email).setText(taken)
        edit.findViewById<View>(R.id.activity_editEmail_sendButton).performClick()
        AppRun.idle(2)
        // The refusal shows as an error on the field's layout, not as a dialog.
        assertTrue(edit.findViewById<TextInputLayout>(R.id.activity_editEmail_emailLayout).error != null)
        val changed = uniqueEmail("changed")
        edit.findViewById<EditText>(R.id.activity_editEmail_email).setText(changed)
        edit.findViewById<View>(R.id.activity_editEmail_sendButton).performClick()
        AppRun.idle(2)
        // After a free address, the server's account is found under the new email.
        assertEquals(changed, server.accounts.user(changed).get("email").asString)
        AppRun.draw(edit, "change_email_sent")
        // The send button must be gone or hidden. If the view was removed, ?: treats that as not
        // shown.
        assertFalse(edit.findViewById<View>(R.id.activity_editEmail_sendButton)?.isShown ?: false)
    }

    @Test
    fun job37_changePasswordByTheMailedLink() {
        val email = uniqueEmail("password")
        val profile = moreScreen(email).open(R.id.fragmentMore_profileOption)
        AppRun.idle(2)
        val change = profile.open(R.id.profileFragment_changePassword)
        assertTrue(change is ResetPasswordActivity)
        AppRun.idle(1)
        // Tapping reset makes the server record a link for this email, and the screen shows the
        // sent subtitle.
        change.findViewById<View>(R.id.fragment_resetPassword_resetButton).performClick()
        AppRun.idle(3)
        assertTrue(AppRun.texts(change).contains(change.getString(R.string.onboard_reset_password_subtitle)))
        // The mailed link's page sets the new password.
        val link = server.accounts.passwordLinks.getValue(email)
        // The JSON body is built by hand with the stored token, and the endpoint must answer 200.
        assertEquals(200, post("/api/reset-password", "{\"email\":\"$email\",\"token\":\"$link\",\"password\":\"NewSecret456\",\"password_confirmation\":\"NewSecret456\"}"))
        // Logged out, the old password no longer logs in, the new one does.
        profile.findViewById<View>(R.id.profileFragment_logout).performClick()
        AppRun.idle(1)
        // Logging out asks for confirmation, and AppRun.confirmDialog accepts it.
        AppRun.confirmDialog()
        // The logged-out prompt's sign-in button leads to the login screen.
        val login = AppRun.follow(profile, 1).open(R.id.prompt_loggedout_btn_sign_in)
        // The old password leaves the user on LoginActivity, while the new one reaches
        // HomeActivity.
        assertTrue(AppRun.logIn(login, email, "Secret123") is LoginActivity)
        assertTrue(AppRun.logIn(login, email, "NewSecret456") is HomeActivity)
    }

    @Test
    fun passwordRule_theLinkGoesOnlyToTheAccountsOwnAddress() {
        val email = uniqueEmail("stale")
        val profile = moreScreen(email).open(R.id.fragmentMore_profileOption)
        AppRun.idle(2)
        server.accounts.user(email).addProperty("email", uniqueEmail("elsewhere")) // changed on another device
        val change = profile.open(R.id.profileFragment_changePassword)
        AppRun.idle(1)
        change.findViewById<View>(R.id.fragment_resetPassword_resetButton).performClick()
        AppRun.idle(3)
        // The reset fails because the app still uses the old address. The latest alert's title
        // must be email_not_registered.
        val error = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!
        assertEquals(change.getString(R.string.email_not_registered), error.text.toString())
        // The reset button is enabled again, so the user can retry.
        assertTrue(change.findViewById<View>(R.id.fragment_resetPassword_resetButton).isEnabled)
        // No link was stored for the old address.
        assertFalse(server.accounts.passwordLinks.containsKey(email))
    }

    /** Posts JSON to the backend replacement as a web page would; returns the HTTP status. */
    private fun post(path: String, json: String): Int = (URL(server.url() + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        // use closes the output stream once the body is written.
        outputStream.use { it.write(json.toByteArray()) }
        // Reading responseCode sends the request. For error statuses it returns the code instead
        // of throwing.
        responseCode
    }

    /** The phone's browser: opens the sign-in page the app started last, which sends the user back on the app's link. */
    private fun Activity.signInPage(): Activity {
        // The data of the last started intent is the URL of the sign-in page.
        val page = shadowOf(this).nextStartedActivity.data.toString()
        val back = (URL(page).openConnection() as HttpURLConnection).run {
            // Redirects are turned off, so the Location header (the app's return link) can be read
            // instead of followed.
            instanceFollowRedirects = false
            getHeaderField("Location")
        }
        // MoreScreenActivity is relaunched explicitly with an ACTION_VIEW intent for that link, as
        // the link itself would open it.
        return AppRun.launch(Intent(Intent.ACTION_VIEW, Uri.parse(back)).setClass(this, MoreScreenActivity::class.java)).also { AppRun.idle(3) }
    }

    /**
     * Each source row holds its own third_part_checkbox, so the row id chooses which box is found.
     */
    private fun Activity.sourceBox(row: Int) = findViewById<View>(row).findViewById<CheckBox>(R.id.third_part_checkbox)

    /**
     * The text of a TextView as a String, which also serves as the assertion message below.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun job41_fitbitThenMisfitConnectThroughTheirSignInPages() {
        val email = uniqueEmail("oauth2")
        val more = moreScreen(email)
        AppRun.idle(2)
        // Ticking the first source starts its sign-in page.
        more.sourceBox(R.id.fragmentMore_fitbit).performClick()
        AppRun.idle(1)
        val fitbit = more.signInPage()
        // After the page hands back, the server sets the first source for walking.
        assertEquals(Settings.FITBIT, server.settings.source(email, Settings.WALKING))
        assertTrue(fitbit.sourceBox(R.id.fragmentMore_fitbit).isChecked)
        // Misfit takes walking over once the user confirms the switch.
        fitbit.sourceBox(R.id.fragmentMore_misfit).performClick()
        // AppRun.confirmDialog accepts the switch from the first source to the second.
        AppRun.confirmDialog()
        AppRun.idle(1)
        val misfit = fitbit.signInPage()
        assertEquals(Settings.MISFIT, server.settings.source(email, Settings.WALKING))
        // Only the new source stays checked, and the previous one is cleared.
        assertTrue(misfit.sourceBox(R.id.fragmentMore_misfit).isChecked && !misfit.sourceBox(R.id.fragmentMore_fitbit).isChecked)
    }

    @Test
    fun job41_garminConnectsThroughItsOAuth1Pages() {
        val email = uniqueEmail("garmin")
        val more = moreScreen(email)
        AppRun.idle(2)
        // The same browser round trip, through signInPage, connects this source for walking.
        more.sourceBox(R.id.fragmentMore_garminWalking).performClick()
        AppRun.idle(2)
        val back = more.signInPage()
        assertEquals(Settings.GARMIN, server.settings.source(email, Settings.WALKING))
        assertTrue(back.sourceBox(R.id.fragmentMore_garminWalking).isChecked)
    }

    @Test
    fun job40_fuelTypeAndCarpoolingAreStored() {
        val email = uniqueEmail("car")
        val more = moreScreen(email)
        val fuel = more.open(R.id.fragmentMore_cartype)
        assertTrue(fuel is FuelTypeActivity)
        AppRun.idle(2)
        // Each spinner tap opens a sheet, and pick chooses from it by tag and position.
        fuel.findViewById<View>(R.id.fragment_carSettings_fuelTypeSpinner).performClick()
        fuel.pick("fuel_picker", 1)
        fuel.findViewById<View>(R.id.fragment_carSettings_fuelConsumptionSpinner).performClick()
        fuel.pick("consumption_picker", 2)
        AppRun.draw(fuel, "fuel_type")
        // Diesel, 4 l per 100 km at 2650 g per litre: 106 g per km.
        assertTrue(fuel.text(R.id.fragment_carSettings_emissions), fuel.text(R.id.fragment_carSettings_emissions).contains(Regex("106[.,]0")))
        fuel.findViewById<View>(R.id.fragment_carSettings_confirmButton).performClick()
        AppRun.idle(2)
        // Position 1 of the fuel sheet is stored as fuel_type_id 2, and position 2 of the
        // consumption sheet as 4.0 litres.
        assertEquals(2, server.settings.mobility(email).get("fuel_type_id").asInt)
        assertEquals(4.0, server.settings.mobility(email).get("fuel_consumption").asDouble, 0.01)
        // Confirming stores the values and finishes the fuel screen.
        assertTrue(fuel.isFinishing)
        // The carpooling screen is opened from the same More screen that stayed underneath.
        val pooling = more.open(R.id.fragmentMore_carPooling)
        assertTrue(pooling is CarpoolingActivity)
        AppRun.idle(2)
        // Carpooling starts from the stored 106 g per km.
        assertTrue(pooling.text(R.id.fragment_carpooling_emissions), pooling.text(R.id.fragment_carpooling_emissions).contains(Regex("106[.,]0")))
        pooling.findViewById<View>(R.id.fragment_carpooling_howManySpinner).performClick()
        // Position 1 of the people sheet is stored as 3 people, and position 4 of the share sheet
        // as 50 percent.
        pooling.pick("people_picker", 1)
        pooling.findViewById<View>(R.id.fragment_carpooling_shareSpinner).performClick()
        pooling.pick("share_picker", 4)
        AppRun.draw(pooling, "carpooling")
        // Half of 106 g per km is shared by three: 53 + 17.7.
        assertTrue(pooling.text(R.id.fragment_carpooling_emissions), pooling.text(R.id.fragment_carpooling_emissions).contains(Regex("70[.,]7")))
        pooling.findViewById<View>(R.id.fragment_carpooling_confirmButton).performClick()
        AppRun.idle(2)
        val stored = server.settings.mobility(email)
        // Confirming stores pooling as on, along with the people count and the share.
        assertTrue(stored.get("pooling_enabled").asBoolean)
        assertEquals(3, stored.get("pooling_quantity").asInt)
        assertEquals(50, stored.get("pooling_percentage").asInt)
    }

    @Test
    fun job41_trackingSourcesConnectAndDisconnect() {
        val email = uniqueEmail("sources")
        // The source is connected on the server before login, so the screen opens with its box
        // checked.
        server.settings.connect(email, Settings.FITBIT, Settings.WALKING)
        // Three permissions are granted to the application through its shadow before any screen
        // opens.
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val more = moreScreen(email)
        AppRun.idle(2)
        // Fitbit, connected earlier, is switched off after the confirmation.
        val fitbit = more.findViewById<View>(R.id.fragmentMore_fitbit).findViewById<CheckBox>(R.id.third_part_checkbox)
        assertTrue(fitbit.isChecked)
        fitbit.performClick()
        AppRun.confirmDialog()
        AppRun.idle(2)
        // Turning the source off makes the server fall back to MANUAL for walking.
        assertEquals(Settings.MANUAL, server.settings.source(email, Settings.WALKING))
        // The phone's step counter.
        more.findViewById<View>(R.id.fragmentMore_stepCounter).findViewById<View>(R.id.third_part_checkbox).performClick()
        // The step counter box is ticked.
        AppRun.idle(2)
        // That tick sets STEP_COUNTER as the walking source on the server.
        assertEquals(Settings.STEP_COUNTER, server.settings.source(email, Settings.WALKING))
        // Runtastic takes walking over: its sign-in page hands the code back on the app's deep link.
        more.sourceBox(R.id.fragmentMore_runtastic).performClick()
        // AppRun.confirmDialog accepts replacing the current walking source.
        AppRun.confirmDialog()
        AppRun.idle(1)
        val back = more.signInPage()
        assertEquals(Settings.RUNTASTIC, server.settings.source(email, Settings.WALKING))
        assertTrue(back.sourceBox(R.id.fragmentMore_runtastic).isChecked)
        // Automatic tracking keeps journeys undefined instead of defining them.
        back.findViewById<View>(R.id.fragmentMore_keepAsUndefined).findViewById<View>(R.id.third_part_checkbox).performClick()
        AppRun.idle(2)
        assertFalse(server.settings.autoDefine(email))
        // Google Fit tracks cycling once its app is there and the user consents.
        shadowOf(back.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.apps.fitness"
            applicationInfo = ApplicationInfo().also { it.packageName = packageName }
        })
        back.findViewById<View>(R.id.fragmentMore_googleFitCycling).findViewById<View>(R.id.third_part_checkbox).performClick()
        AppRun.idle(3)
        // Its box then sets the cycling source on the server, not the walking one.
        assertEquals(Settings.GOOGLE_FIT, server.settings.source(email, Settings.CYCLING))
    }

    @Test
    fun job43_infoPagesAndWebContent() {
        val more = moreScreen()
        val co2 = more.open(R.id.fragmentMore_co2Balance)
        assertTrue(co2 is UtilityActivity)
        // The CO2 balance option opens UtilityActivity showing a HomeInfoFragment.
        assertTrue((co2 as UtilityActivity).shownFragment() is HomeInfoFragment)
        // The licences page loads the list of the libraries the app ships.
        val licences = AppRun.launch(Intent(more, UtilityActivity::class.java)
            .putExtra(UtilityActivity.UTILITY_TYPE_KEY, UtilityActivity.UtilityType.OPENSOURCE_LICENSES_HTML.ordinal))
        // The WebView shadow reports the last URL loaded.
        val url = shadowOf(licences.findViewById<WebView>(R.id.licenses_webview)).lastLoadedUrl
        // The asset prefix is stripped, so the same file can be read from the assets.
        val html = licences.assets.open(url.removePrefix("file:///android_asset/")).reader().readText()
        assertTrue(html, "com.squareup.retrofit2:retrofit" in html)
        // Every UtilityType is launched by its ordinal, and each must have its fragment added.
        for (type in UtilityActivity.UtilityType.values()) {
            val page = AppRun.launch(Intent(more, UtilityActivity::class.java).putExtra(UtilityActivity.UTILITY_TYPE_KEY, type.ordinal))
            assertTrue(type.name, (page as UtilityActivity).shownFragment()!!.isAdded)
            AppRun.draw(page, "info_" + type.name.lowercase())
        }
        // createIntent takes a title and an HTML body, and the title must appear among the texts.
        val web = AppRun.launch(TitleAndWebActivity.createIntent(more, "Open source", "<p>Licences</p>"))
        assertTrue(AppRun.texts(web).toString(), "Open source" in AppRun.texts(web))
    }

    @Test
    fun job45_challengeEndedThenRateDialog() {
        val home = AppRun.signIn() as BaseTrackingActivity
        // AppPrompts is pointed at the same App.prefs the test edits below.
        AppPrompts.prefs = App.prefs
        // lastUpdateCheck is set to the current time before the prompts run.
        App.prefs.lastUpdateCheck = System.currentTimeMillis()
        App.prefs.rateActionsCounter = 5
        // A challenge that is not current and ended a day ago is inserted into the local database.
        ChallengeMapper(App.database).insert(Challenge(id = 4501, name = "Spring", current = false, endDate = DateTime.now().minusDays(1).toString()))
        // The first call starts ChallengeEndedActivity and shows no rate dialog yet.
        AppPrompts.showPrompts(home)
        AppRun.idle(1)
        assertEquals(ChallengeEndedActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.supportFragmentManager.findFragmentByTag(RateUsDialog::class.simpleName) == null)
        // The second call shows the rate dialog, tagged with RateUsDialog's simple name.
        AppPrompts.showPrompts(home)
        AppRun.idle(1)
        (home.supportFragmentManager.findFragmentByTag(RateUsDialog::class.simpleName) as DialogFragment).draw("rate_dialog")
    }

    /** Saves what the dialog's own window shows, as AppRun.draw does for an activity's. */
    private fun DialogFragment.draw(name: String) = requireDialog().window!!.decorView.let { view ->
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
            .compress(Bitmap.CompressFormat.PNG, 100, File("target/screens/$name.png").outputStream())
    }

    @Test
    fun promptRule_rateDialogNeedsFiveActionsAndNoRefusal() {
        val home = AppRun.signIn() as BaseTrackingActivity
        AppPrompts.prefs = App.prefs
        App.prefs.lastUpdateCheck = System.currentTimeMillis()
        // A counter of 4 produces no dialog.
        App.prefs.rateActionsCounter = 4
        AppPrompts.showPrompts(home)
        // A counter of 9 with neverRate set produces no dialog either.
        App.prefs.rateActionsCounter = 9
        App.prefs.neverRate = true
        AppPrompts.showPrompts(home)
        AppRun.idle(1)
        // Neither call added a fragment under the dialog's tag.
        assertTrue(home.supportFragmentManager.findFragmentByTag(RateUsDialog::class.simpleName) == null)
    }

    @Test
    fun profileRule_blankNameOrEmailIsRefusedBeforeSending() {
        val email = uniqueEmail("blank")
        val profile = moreScreen(email).open(R.id.fragmentMore_profileOption)
        AppRun.idle(2)
        // A last name of only spaces is refused, so the server keeps "User".
        profile.findViewById<EditText>(R.id.profileFragment_lastName).setText("  ")
        shadowOf(profile).clickMenuItem(R.id.action_done)
        AppRun.idle(1)
        assertEquals("User", server.accounts.user(email).get("lastname").asString)
        val edit = profile.open(R.id.profileFragment_changeEmail)
        AppRun.idle(1)
        // An email of one space shows profile_empty_field on the field's layout, and the server
        // keeps the old address.
        edit.findViewById<EditText>(R.id.activity_editEmail_email).setText(" ")
        edit.findViewById<View>(R.id.activity_editEmail_sendButton).performClick()
        AppRun.idle(1)
        assertEquals(edit.getString(R.string.profile_empty_field), edit.findViewById<TextInputLayout>(R.id.activity_editEmail_emailLayout).error.toString())
        assertEquals(email, server.accounts.user(email).get("email").asString)
    }

    @Test
    fun unitRule_conversions() {
        val context = App.context
        // 16.09344 km is 10 miles, shown as "mi 10.0".
        assertTrue(ValueFormatter.formatDistance(context, Distance(16.09344), DistanceUnit.MI).matches(Regex(".*mi 10[.,]0")))
        // With km chosen, 10 km is shown unchanged.
        assertTrue(ValueFormatter.formatDistance(context, Distance(10.0), DistanceUnit.KM).matches(Regex(".*km 10[.,]0")))
        // At about 2.2046 lb per kg, a weight of -1.0 must end in "lb 2.2" (or "lb 2,2").
        assertTrue(ValueFormatter.formatWeightAndUnit(context, Weight(-1.0), WeightUnit.LB).matches(Regex(".*lb 2[.,]2")))
    }
}
