package com.zenrania.changers

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.shared.BaseFragment
import com.zenrania.changers.view.marketplace.myvouchers.MyVouchersView2
import com.zenrania.changers.view.marketplace.MarketplaceActivity
import com.zenrania.changers.view.marketplace.myvouchers.LotteryNotWonActivity
import com.zenrania.changers.view.marketplace.myvouchers.LotteryWonActivity
import com.zenrania.changers.view.marketplace.myvouchers.MyVouchersView
import com.zenrania.changers.view.marketplace.myvouchers.PurchasedVoucherActivity
import com.zenrania.changers.view.marketplace.offers.LotteryPurchaseConfirmationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * The phone's account service answers notifyAccountAuthenticated (the login calls it); Robolectric's
 * AccountManager shadow has no such method and the real one needs the service.
 */
@Implements(AccountManager::class)
class AccountServiceShadow : ShadowAccountManager() {
    @Implementation
    protected fun notifyAccountAuthenticated(account: Account): Boolean = true
}

/**
 * Starts the program as its user does: home when still logged in, else the intro, its login link and the
 * login form. A first login in a test starts without the profile an earlier test's user left stored.
 */
fun openApp(email: String, password: String): Activity {
    AppRun.freshProcess()
    // nor the profile store its screens share (BaseFragment keeps it in statics, with the database of its day)
    listOf("sharedProfileRepository", "sharedGroupRepository").forEach {
        BaseFragment::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }
    val start = AppRun.start()
    if (start is TopLevelActivity) return start
    ProfileDocumentMapper(App.database).clear()
    start.findViewById<View>(R.id.fragment_intro_loginLink).performClick()
    return AppRun.logIn(AppRun.follow(start), email, password)
}

/** Jobs 28-31: the rewards screen reached from home, against the backend replacement's marketplace. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AccountServiceShadow::class])
class MarketplaceJobsTest {

    companion object {
        private const val PASSWORD = "Secret123"

        /** As on a phone: Retrofit hands its callbacks to the main looper (see acct-status.md). */
        @BeforeClass
        @JvmStatic
        fun deviceVm() {
            System.setProperty("java.vm.name", "Dalvik")
        }
    }

    private val market get() = AppRun.server.marketplace
    private val week get() = Instant.now().plus(7, ChronoUnit.DAYS)

    @Test
    fun browseOffersVouchersLotteriesAndBalance() {
        val id = newUser(coins = 420.0)
        market.addVoucher("Cinema ticket $id", 300.0, 0, 1, "CIN-1")
        market.addLottery("City bike $id", 40.0, week, "A city bike", 1)
        val rewards = rewards(id)
        val texts = AppRun.texts(rewards)
        assertTrue(texts.toString(), texts.any { it.startsWith("420") })
        assertTrue(texts.toString(), "Cinema ticket $id" in texts && "City bike $id" in texts)
    }

    @Test
    fun redeemVoucherThenUseItsCode() {
        val id = newUser(coins = 500.0)
        market.addVoucher("Bakery $id", 200.0, 0, 1, "BAKE-$id")
        val purchased = buy(rewards(id), "Bakery $id")
        assertTrue(purchased is PurchasedVoucherActivity)
        assertTrue("BAKE-$id" in AppRun.texts(purchased))
        assertEquals(300.0, market.balance(user(id)), 0.0)
        purchased.findViewById<TextView>(R.id.activity_purchasedvoucher_code).performClick()
        val clip = (purchased.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("BAKE-$id", clip.getItemAt(0).text.toString())
    }

    @Test
    fun redeemingWithTooFewCoinsShowsTheServersError() {
        val id = newUser(coins = 100.0)
        market.addVoucher("Museum $id", 80.0, 0, 1, "MUS-$id")
        val rewards = rewards(id)
        market.grant(id, -50.0) // spent meanwhile: the app still shows 100
        val details = open(rewards, "Museum $id")
        confirm(details.findViewById(R.id.voucher_details_buyButton))
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(error.isShowing)
        assertEquals("NOT ENOUGH RECOINS", (error.findViewById<TextView>(androidx.appcompat.R.id.alertTitle))!!.text.toString())
        assertEquals(50.0, market.balance(user(id)), 0.0)
    }

    @Test
    fun buyLotteryLotThenSeeWon() {
        val id = newUser(coins = 100.0)
        val lottery = market.addLottery("Scooter $id", 30.0, week, "An e-scooter", 1)
        val confirmation = buy(rewards(id), "Scooter $id")
        assertTrue(confirmation is LotteryPurchaseConfirmationActivity)
        assertTrue(AppRun.texts(confirmation).any { it.startsWith("LOT-$lottery-") })
        market.endLottery(lottery)
        val result = openLot(rewards(id), "Scooter $id")
        assertTrue(result is LotteryWonActivity)
        assertTrue(AppRun.texts(result).toString(), "An e-scooter" in AppRun.texts(result))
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
        val voucher = open(rewards, "Pool $id", page(rewards.window.decorView, MyVouchersView2::class.java)!!)
        assertTrue("POOL-$id" in AppRun.texts(voucher))
        rewards.findViewById<View>(R.id.marketplace_lots_switch).performClick()
        AppRun.idle()
        assertTrue(AppRun.texts(rewards).toString(), "Tickets $id" in AppRun.texts(rewards))
    }

    @Test
    fun voucherLimitPerUserIsKept() {
        val id = newUser(coins = 100.0)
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
        assertFalse(details.findViewById<View>(R.id.voucher_details_buyButton).isEnabled)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.voucher_details_imageOverlay).visibility)
    }

    // --- helpers ---

    /** A new account with the given coins; returns its id. */
    private fun newUser(coins: Double): Long {
        val email = uniqueEmail("market")
        val user = AppRun.server.accounts.addUser(email, PASSWORD, "Mia", "Meyer")
        val id = user.get("id").asLong
        emails[id] = email
        market.grant(id, coins)
        return id
    }

    private val emails = mutableMapOf<Long, String>()

    private fun user(id: Long) = AppRun.server.accounts.user(emails[id]!!)!!

    /** Logs in from the program's start (the account was seeded with its coins) and opens the rewards tab of the bottom navigation. */
    private fun rewards(id: Long): Activity {
        val home = openApp(emails[id]!!, PASSWORD) as TopLevelActivity
        home.bottomNavView.selectedItemId = R.id.bottomnav_rewards
        val rewards = AppRun.follow(home, 1)
        assertTrue(rewards is MarketplaceActivity)
        AppRun.idle(3)
        return rewards
    }

    /** Clicks the list row showing the text (on the given page) and shows the screen it opens. */
    private fun open(from: Activity, text: String, within: View = from.window.decorView): Activity {
        val row = row(within, text) ?: error("no row '$text' in ${AppRun.texts(from)}")
        row.performClick()
        return AppRun.follow(from, 1).also { AppRun.idle() }
    }

    /** Opens the offer, buys it through the confirmation dialog and shows the screen the purchase opens. */
    private fun buy(rewards: Activity, title: String): Activity {
        val details = open(rewards, title)
        val button = details.findViewById<View>(R.id.voucher_details_buyButton) ?: details.findViewById(R.id.lottery_details_buyButton)
        confirm(button)
        return AppRun.follow(details, 1).also { AppRun.idle() }
    }

    private fun confirm(button: View) {
        assertTrue(button.isEnabled)
        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.idle()
    }

    private fun openLot(rewards: Activity, title: String): Activity {
        rewards.findViewById<View>(R.id.marketplace_lots_switch).performClick()
        AppRun.idle()
        return open(rewards, title, page(rewards.window.decorView, MyVouchersView::class.java)!!)
    }

    /** The first view of the given type in the hierarchy (a page of the rewards screen). */
    private fun <T : View> page(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { page(group.getChildAt(it), type) } }

    /** The list row (child of a RecyclerView) holding a visible text view with exactly this text. */
    private fun row(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) {
            var row: View = view
            while (row.parent !is RecyclerView) row = row.parent as? View ?: return null
            return row
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) row(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
