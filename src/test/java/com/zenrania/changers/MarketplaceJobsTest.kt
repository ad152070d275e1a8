/*
 * Drives the rewards screen end to end under Robolectric. Each test seeds an account and offers on
 * AppRun.server.marketplace, logs in, switches the bottom navigation to the rewards tab, and
 * clicks through offer details, purchase confirmation and the my-vouchers and my-lots pages. It
 * checks both the texts shown and the balance the server keeps. The helpers build on each other:
 * newUser records each id's email in emails, and rewards uses loggedIn to choose between a full
 * login and a restart. open finds a list row by its exact text and builds the activity from the
 * intent that row started, and buy and openLot build on open.
 */
package com.zenrania.changers

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenrania.changers.view.customviews.StyleableCheckButton
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.marketplace.myvouchers.MyVouchersView
import com.zenrania.changers.view.marketplace.MarketplaceActivity
import com.zenrania.changers.view.marketplace.myvouchers.LotteryNotWonActivity
import com.zenrania.changers.view.marketplace.myvouchers.LotteryWonActivity
import com.zenrania.changers.view.marketplace.myvouchers.MyLotsView
import com.zenrania.changers.view.marketplace.myvouchers.PurchasedVoucherActivity
import com.zenrania.changers.view.marketplace.offers.LotteryPurchaseConfirmationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.imageio.ImageIO

/** Jobs 28-31: the rewards screen reached from home, against the backend replacement's marketplace. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarketplaceJobsTest {

    companion object {
        private const val PASSWORD = "Secret123"
    }

    /**
     * A getter, so each use reads whatever AppRun.server holds at that moment.
     */
    private val market get() = AppRun.server.marketplace
    /**
     * Evaluated anew on every read, so each use is seven days after that read's own instant.
     */
    private val week get() = Instant.now().plus(7, ChronoUnit.DAYS)

    @Test
    fun browseOffersVouchersLotteriesAndBalance() {
        val id = newUser(coins = 420.0)
        market.addVoucher("Cinema ticket $id", 300.0, 0, 1, "CIN-1")
        market.addLottery("City bike $id", 40.0, week, "A city bike", 1)
        val rewards = rewards(id)
        val texts = AppRun.texts(rewards)
        // The seeded 420 coins must appear as a text starting with 420.
        assertTrue(texts.toString(), texts.any { it.startsWith("420") })
        assertTrue(texts.toString(), "Cinema ticket $id" in texts && "City bike $id" in texts)
        AppRun.draw(rewards, "marketplace")
        // Granted only after the screen has loaded, so the 500 checked below can come only from
        // the refresh: 420 + 80 = 500.
        market.grant(id, 80.0)
        // Reflection reads the layout's private mListener field and calls onRefresh directly. This
        // runs the screen's refresh handler without simulating a swipe gesture.
        val swipe = rewards.findViewById<SwipeRefreshLayout>(R.id.marketplace_swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        AppRun.idle(3)
        assertTrue(AppRun.texts(rewards).toString(), AppRun.texts(rewards).any { it.startsWith("500") })
    }

    @Test
    fun redeemVoucherThenUseItsCode() {
        val id = newUser(coins = 500.0)
        market.addVoucher("Bakery $id", 200.0, 0, 1, "BAKE-$id")
        val rewards = rewards(id)
        // buy goes through details and confirmation, and returns the screen the purchase started.
        val purchased = buy(rewards, "Bakery $id")
        assertTrue(purchased is PurchasedVoucherActivity)
        assertTrue("BAKE-$id" in AppRun.texts(purchased))
        // The server charged the price: 500 - 200 = 300.
        assertEquals(300.0, market.balance(user(id)), 0.0)
        AppRun.draw(purchased, "voucher-purchased")
        // Tapping the code must put exactly the voucher code into the first clip item.
        purchased.findViewById<TextView>(R.id.activity_purchasedvoucher_code).performClick()
        val clip = (purchased.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("BAKE-$id", clip.getItemAt(0).text.toString())
        // Back on the rewards screen: the server's balance, and the voucher among my vouchers.
        AppRun.showAgain(rewards)
        // Switching to my vouchers must list the bought voucher next to the refreshed balance of
        // 300.
        rewards.findViewById<View>(R.id.marketplace_vouchers_switch).performClick()
        AppRun.idle()
        val texts = AppRun.texts(rewards)
        assertTrue(texts.toString(), texts.any { it.startsWith("300") } && "Bakery $id" in texts)
    }

    @Test
    fun redeemedQrVoucherShowsItsQrCodeAndSharesIt() {
        val id = newUser(coins = 100.0)
        market.addVoucher("Cafe $id", 20.0, 0, 2, "CAFE-$id")
        val purchased = buy(rewards(id), "Cafe $id")
        // Extra idle rounds before reading the image drawable the purchased screen shows.
        AppRun.idle(3)
        // qrText of that drawable must give back the voucher code.
        assertEquals("CAFE-$id", qrText(purchased.findViewById<ImageView>(R.id.activity_purchasedvoucher_image).drawable))
        AppRun.draw(purchased, "voucher-qrcode")
        purchased.findViewById<View>(R.id.activity_purchasedvoucher_shareQrcode).performClick()
        AppRun.idle(3)
        // The share tap starts an ACTION_SEND intent with a PNG stream served under the app's
        // provider authority.
        val share = shadowOf(purchased).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/png", share.type)
        val image = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.zenrania.changers.provider", image.authority)
        // the app's FileProvider serves its cache folder "images/" under the same name
        val png = ImageIO.read(File(purchased.cacheDir, image.path!!))
        // The PNG is read from the cache dir at the URI's path, and qrText of its full ARGB pixel
        // array must again give the code.
        assertEquals("CAFE-$id", qrText(png.width, png.height, png.getRGB(0, 0, png.width, png.height, null, 0, png.width)))
    }

    @Test
    fun redeemingWithTooFewCoinsShowsTheServersError() {
        val id = newUser(coins = 100.0)
        market.addVoucher("Museum $id", 80.0, 0, 1, "MUS-$id")
        val rewards = rewards(id)
        market.grant(id, -50.0) // spent meanwhile: the app still shows 100
        val details = open(rewards, "Museum $id")
        // confirm asserts the button is enabled, because the app still sees 100 coins, which is
        // more than the price of 80.
        confirm(details.findViewById(R.id.voucher_details_buyButton))
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(error.isShowing)
        // The title of the latest alert carries the server's refusal.
        assertEquals("NOT ENOUGH RECOINS", (error.findViewById<TextView>(androidx.appcompat.R.id.alertTitle))!!.text.toString())
        // The balance stays at 100 - 50 = 50, so nothing was charged.
        assertEquals(50.0, market.balance(user(id)), 0.0)
    }

    @Test
    fun buyLotteryLotThenSeeWon() {
        val id = newUser(coins = 100.0)
        // addLottery returns the lottery id, which is used both in the lot number prefix and in
        // endLottery.
        val lottery = market.addLottery("Scooter $id", 30.0, week, "An e-scooter", 1)
        val details = open(rewards(id), "Scooter $id")
        AppRun.draw(details, "lottery-details")
        val buy = details.findViewById<View>(R.id.lottery_details_buyButton)
        // The lottery text must have a laid-out height.
        assertTrue(details.findViewById<View>(R.id.lottery_details_text).height > 0)
        // The button's bottom edge (its y in the window plus its height) must lie within the decor
        // view, so the button is on screen.
        assertTrue(IntArray(2).also { buy.getLocationInWindow(it) }[1] + buy.height <= details.window.decorView.height)
        confirm(buy)
        val confirmation = AppRun.follow(details, 1).also { AppRun.idle() }
        assertTrue(confirmation is LotteryPurchaseConfirmationActivity)
        AppRun.draw(confirmation, "lottery-confirmation")
        // The confirmation shows a lot number that starts with LOT-, the lottery id and a dash.
        assertTrue(AppRun.texts(confirmation).any { it.startsWith("LOT-$lottery-") })
        // the drawing date as my lots show it: a day after the end, in the short date format
        val drawing = DateTime(week.toEpochMilli()).plusDays(1).toString(DateTimeFormat.shortDate())
        assertTrue(AppRun.texts(confirmation).toString(), AppRun.texts(confirmation).any { it.endsWith(drawing) })
        // The last argument to addLottery is 1 here and 0 in the next test. These tests expect the
        // won screen with 1 and the not-won screen with 0.
        market.endLottery(lottery)
        // A fresh rewards screen is needed so that my lots shows the ended lottery.
        val result = openLot(rewards(id), "Scooter $id")
        assertTrue(result is LotteryWonActivity)
        assertTrue(AppRun.texts(result).toString(), "An e-scooter" in AppRun.texts(result))
        AppRun.draw(result, "lottery-won")
    }

    @Test
    fun lotteryWithoutPrizeForTheUserShowsNotWon() {
        val id = newUser(coins = 100.0)
        val lottery = market.addLottery("Hamper $id", 30.0, week, "A hamper", 0)
        buy(rewards(id), "Hamper $id")
        market.endLottery(lottery)
        assertTrue(openLot(rewards(id), "Hamper $id") is LotteryNotWonActivity)
    }

    @Test
    fun myVouchersAndMyLots() {
        val id = newUser(coins = 100.0)
        market.addVoucher("Pool $id", 10.0, 0, 1, "POOL-$id")
        market.addLottery("Tickets $id", 10.0, week, "Concert tickets", 1)
        buy(rewards(id), "Pool $id")
        buy(rewards(id), "Tickets $id")
        val rewards = rewards(id)
        rewards.findViewById<View>(R.id.marketplace_vouchers_switch).performClick()
        AppRun.idle()
        assertTrue(AppRun.texts(rewards).toString(), "Pool $id" in AppRun.texts(rewards))
        // The switch must stay checked after the tap.
        assertTrue(rewards.findViewById<StyleableCheckButton>(R.id.marketplace_vouchers_switch).isChecked)
        AppRun.draw(rewards, "my-vouchers")
        // Searching only the my-vouchers page keeps row from matching the same title in another
        // list on the screen.
        val voucher = open(rewards, "Pool $id", page(rewards.window.decorView, MyVouchersView::class.java)!!)
        assertTrue("POOL-$id" in AppRun.texts(voucher))
        // Switching to my lots must show the bought lot.
        rewards.findViewById<View>(R.id.marketplace_lots_switch).performClick()
        AppRun.idle()
        assertTrue(AppRun.texts(rewards).toString(), "Tickets $id" in AppRun.texts(rewards))
        AppRun.draw(rewards, "my-lots")
    }

    @Test
    fun voucherLimitPerUserIsKept() {
        val id = newUser(coins = 100.0)
        // Two codes are given, with 1 as the third argument. The second purchase below is refused,
        // and the balance shows a single charge: 100 - 10 = 90.
        market.addVoucher("Gym $id", 10.0, 1, 1, "GYM-A-$id", "GYM-B-$id")
        buy(rewards(id), "Gym $id")
        val details = open(rewards(id), "Gym $id")
        confirm(details.findViewById(R.id.voucher_details_buyButton))
        assertEquals("Voucher no codes available",
            ((ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle))!!.text.toString())
        assertEquals(90.0, market.balance(user(id)), 0.0)
    }

    @Test
    fun buyButtonIsOffWhenThePriceIsAboveTheBalance() {
        val id = newUser(coins = 10.0)
        market.addVoucher("Spa $id", 11.0, 0, 1, "SPA-$id")
        val details = open(rewards(id), "Spa $id")
        AppRun.draw(details, "voucher-details")
        // A price of 11 against a balance of 10 disables the buy button and shows the image
        // overlay.
        assertFalse(details.findViewById<View>(R.id.voucher_details_buyButton).isEnabled)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.voucher_details_imageOverlay).visibility)
    }

    // --- helpers ---

    /** A new account with the given coins; returns its id. */
    private fun newUser(coins: Double): Long {
        // uniqueEmail supplies the address, so accounts from different tests do not collide on the
        // shared server.
        val email = uniqueEmail("market")
        val user = AppRun.server.accounts.addUser(email, PASSWORD, "Mia", "Meyer")
        // The id is read from the "id" field of the object that addUser returns.
        val id = user.get("id").asLong
        // Recorded so that user() and rewards() can find the email from the id alone.
        emails[id] = email
        market.grant(id, coins)
        return id
    }

    /**
     * Maps each account id to its email, and is filled only by newUser.
     */
    private val emails = mutableMapOf<Long, String>()

    /**
     * Both lookups use !!, so an id that newUser did not create fails with a NullPointerException.
     */
    private fun user(id: Long) = AppRun.server.accounts.user(emails[id]!!)!!

    /**
     * Ids that have already gone through logInFromStart during this test.
     */
    private val loggedIn = mutableSetOf<Long>()

    /**
     * Logs in from the program's start (the account was seeded with its coins), or starts the program
     * again when this test logged in already, and opens the rewards tab of the bottom navigation.
     */
    private fun rewards(id: Long): Activity {
        // loggedIn.add returns true only on the first call for an id. So the first call logs in
        // from the start, and every later call runs freshProcess and then start.
        val home = (if (loggedIn.add(id)) AppRun.logInFromStart(emails[id]!!, PASSWORD) else AppRun.run { freshProcess(); start() }) as TopLevelActivity
        home.bottomNavView.selectedItemId = R.id.bottomnav_rewards
        // Selecting the tab starts the rewards activity, and follow picks up that started screen.
        val rewards = AppRun.follow(home, 1)
        assertTrue(rewards is MarketplaceActivity)
        AppRun.idle(3)
        return rewards
    }

    /** Clicks the list row showing the text (on the given page) and shows the screen it opens. */
    private fun open(from: Activity, text: String, within: View = from.window.decorView): Activity {
        // On a miss, the error lists every text on the screen to help diagnosis.
        val row = row(within, text) ?: error("no row '$text' in ${AppRun.texts(from)}")
        row.performClick()
        AppRun.idle()
        // Robolectric records the started intent without launching it, so the screen is built from
        // the intent's component class name.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).create()
        // Robolectric's WebView never gets a height, and the details screens skip drawing until theirs has one
        listOf(R.id.voucher_details_learnMoreText, R.id.lottery_details_learnMoreText).forEach { screen.get().findViewById<WebView>(it)?.minimumHeight = 20 }
        // The lifecycle is driven in order: start, postCreate, resume, then visible, before the
        // screen is returned.
        return screen.start().postCreate(null).resume().visible().get().also { AppRun.idle() }
    }

    /** Opens the offer, buys it through the confirmation dialog and shows the screen the purchase opens. */
    private fun buy(rewards: Activity, title: String): Activity {
        val details = open(rewards, title)
        // A voucher details screen has the first button. If that lookup gives null, the elvis
        // operator falls back to the lottery button.
        val button = details.findViewById<View>(R.id.voucher_details_buyButton) ?: details.findViewById(R.id.lottery_details_buyButton)
        confirm(button)
        return AppRun.follow(details, 1).also { AppRun.idle() }
    }

    private fun confirm(button: View) {
        // Checked first, so that a disabled button fails here instead of making the click do
        // nothing.
        assertTrue(button.isEnabled)
        button.performClick()
        // AppRun.confirmDialog accepts the confirmation dialog that the tap shows.
        AppRun.confirmDialog()
        AppRun.idle()
    }

    private fun openLot(rewards: Activity, title: String): Activity {
        rewards.findViewById<View>(R.id.marketplace_lots_switch).performClick()
        AppRun.idle()
        // The search is limited to the MyLotsView page, and the !! throws if that page is not in
        // the hierarchy.
        return open(rewards, title, page(rewards.window.decorView, MyLotsView::class.java)!!)
    }

    /** The first view of the given type in the hierarchy (a page of the rewards screen). */
    private fun <T : View> page(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { page(group.getChildAt(it), type) } }

    /** The list row (child of a RecyclerView) holding a visible text view with exactly this text. */
    private fun row(view: View, text: String): View? {
        // Hidden subtrees are skipped entirely, so rows on a page that is not shown never match.
        if (view.visibility != View.VISIBLE) return null
        // Only a text that equals the given text exactly counts as a match.
        if (view is TextView && view.text.toString() == text) {
            var row: View = view
            // Climbs parents until it reaches the view whose parent is a RecyclerView. A match
            // outside any list reaches a non-View parent and returns null, and the search then
            // goes on with the next sibling.
            while (row.parent !is RecyclerView) row = row.parent as? View ?: return null
            return row
        }
        // Depth first in child order, so the first matching row in that order wins.
        if (view is ViewGroup) for (i in 0 until view.childCount) row(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
