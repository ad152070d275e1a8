/*
 * Shows one marketplace voucher and lets the user buy it with their coin balance. The caller
 * passes only a voucher id, which is resolved through MarketplaceCache. The user's profile is then
 * read asynchronously, and bindViews fills the screen once it arrives, because the buy button and
 * the overlay depend on the user's balance. A confirmed purchase goes through userApi. On success
 * the profile and statistics are refreshed, the purchased voucher is cached, and the app moves on
 * to the purchased-voucher screen.
 */
package com.zenrania.changers.view.marketplace.offers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import coil.load
import coil.size.Scale
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadCurrentUserStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadOrganisationStatistics
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.EmptyReadCallback
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.view.marketplace.myvouchers.PurchasedVoucherActivity
import com.zenrania.changers.view.shared.TitleAndWebActivity
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.android.synthetic.main.voucherdetails_activity.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class VoucherDetailsActivity : BaseTrackingActivity() {

    companion object {
        private const val EXTRA_VOUCHER_ID = "VOUCHER_ID"

        /**
         * Only the id travels in the intent, so the voucher has to be present in MarketplaceCache
         * when this screen starts, or the screen closes itself.
         */
        fun createIntent(context: Context, voucher: Voucher): Intent {
            val intent = Intent(context, VoucherDetailsActivity::class.java)
            intent.putExtra(EXTRA_VOUCHER_ID, voucher.id)

            return intent
        }
    }

    /**
     * Set in readVoucherFromIntent. It stays uninitialized when the lookup fails, so any later
     * code that reads it must run only after the activity is known not to be finishing.
     */
    private lateinit var voucher: Voucher

    private fun setupButtons() {
        // Voucher terms open in a separate titled web screen, wrapped in the editorial HTML
        // template.
        voucher_details_terms.setOnClickListener {
            startActivity(TitleAndWebActivity.createIntent(this, ApplangaStrings.getString(this, R.string.offer_terms_title), ViewUtils.wrapEditorialHtml(voucher.terms)))
        }

        // Buying needs explicit confirmation. Only the positive button starts the network
        // purchase; cancel just dismisses the dialog.
        voucher_details_buyButton.setOnClickListener {
            AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppTheme_AlertDialogStyle))
                    .setTitle(ApplangaStrings.getString(this@VoucherDetailsActivity, R.string.activity_offerDetails_purchaseConfirmationTitle))
                    .setMessage(ApplangaStrings.getString(this, R.string.offer_are_you_sure_voucher))
                    .setPositiveButton(ApplangaStrings.getString(this@VoucherDetailsActivity, R.string.button_buyVoucher)) { _, _ -> purchaseVoucher(voucher) }
                    .setNegativeButton(ApplangaStrings.getString(this@VoucherDetailsActivity, R.string.dialog_cancel)) { dialog, _ -> dialog.dismiss() }
                    .show()
        }
    }

    private fun readVoucherFromIntent() {
        // Bundle.getLong returns 0L when the extra is absent, so a missing id still reaches the
        // cache lookup. Only a null result from the cache closes the screen.
        val voucher = intent?.extras?.getLong(EXTRA_VOUCHER_ID)?.let { MarketplaceCache.getVoucher(it) }

        if (voucher == null) {
            // finish() does not stop onCreate, so loadProfile and setupButtons still run
            // afterwards. They stay safe because the button lambdas read the voucher only on
            // click, and bindViews bails out on isFinishing.
            finish()
            return
        }

        this.voucher = voucher
    }

    private fun loadProfile() {
        // The profile callback is what triggers bindViews, so none of the voucher views are filled
        // until this read delivers a Profile.
        val readProfile = ReadProfile(
                FunctionReadCallback { t -> bindViews(t) },
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                profileRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository
        )
        readProfile.perform()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupLearnMoreWebView() {
        // A null description becomes an empty string before it is wrapped, but bindViews calls
        // this only when the description is non-empty.
        val description = ViewUtils.wrapEditorialHtml(voucher.description ?: "")

        // With a null base URL and inline HTML, the content is rendered as UTF-8 text/html.
        voucher_details_learnMoreText.loadDataWithBaseURL(
                null,
                description,
                "text/html",
                "utf-8",
                null
        )
        voucher_details_learnMoreText.settings.loadWithOverviewMode = true
        voucher_details_learnMoreText.settings.useWideViewPort = false
        voucher_details_learnMoreText.settings.javaScriptEnabled = true
        voucher_details_learnMoreText.settings.builtInZoomControls = false
        voucher_details_learnMoreText.isHorizontalScrollBarEnabled = false

        // Returning false cancels each draw pass. The listener removes itself once the WebView has
        // a non-zero measured height, so drawing is held back only until the content has been laid
        // out.
        voucher_details_learnMoreText.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (voucher_details_learnMoreText.measuredHeight != 0) {
                    voucher_details_learnMoreText.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return false
            }
        })
    }

    private fun purchaseVoucher(voucher: Voucher) {
        userApi.enqueuePurchaseVoucher(voucher.id, object : BaseCallback<PurchasedVoucher>() {
            override fun onSuccess(result: PurchasedVoucher) {
                val settingsStore = App.prefs
                // The locally stored purchase count goes up only on a successful server response,
                // never on failure.
                settingsStore.purchasedVoucherCount = settingsStore.purchasedVoucherCount + 1
                val totalPurchasedVoucher = settingsStore.purchasedVoucherCount
                // This profile re-read uses EmptyReadCallback, so its result is not bound here. It
                // only refreshes the profile data.
                val readProfile = ReadProfile(
                        EmptyReadCallback(),
                        CoroutineScope(Dispatchers.Main),
                        lifecycleScope,
                        profileRepository,
                        LastSuccessTimeRepository,
                        LastFailureTimeRepository,
                        true
                )
                readProfile.perform()

                // The purchase is cached before the next screen opens, so the purchased-voucher
                // screen and any vouchers list can see it. Calling finish afterwards removes this
                // screen from the back stack.
                MarketplaceCache.addPurchasedVoucher(result)
                startActivity(PurchasedVoucherActivity.createIntent(this@VoucherDetailsActivity, result))

                refreshStatistics()
                finish()
            }

            // Every error is logged with its API error and HTTP status. Returning false reports
            // the error as not handled here.
            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                AppLogger.logRaw(VoucherDetailsActivity::class.java.simpleName, """
                        |ERROR: $error
                    |API ERROR: ${error?.apiError}
                    |HTTP STATUS CODE: $httpStatusCode""".trimMargin())

                return false
            }


        })
    }

    private fun refreshStatistics() {
        // Both statistics reads pass callbacks that ignore their results; they run only for their
        // refresh side effects.
        ReadCurrentUserStatistics(FunctionReadCallback { t ->  }, CoroutineScope(Dispatchers.Main), lifecycleScope, userRepository, LastSuccessTimeRepository, LastFailureTimeRepository, true).perform()
        ReadOrganisationStatistics(FunctionReadCallback { t ->  }, CoroutineScope(Dispatchers.Main), lifecycleScope, dataRepository, LastSuccessTimeRepository, LastFailureTimeRepository, true).perform()
    }

    private fun configureNavigationBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = Color.BLACK
    }

    override fun setupToolbar() {
        setSupportActionBar(toolbar)

        Applanga.setText(toolbar_title, ApplangaStrings.getString(this, R.string.offer_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ab_back_white)
    }

    private fun bindViews(profile: Profile) {
        if (this.isFinishing) {
            return
        }

        // A null balance counts as 0.0, so a user without a recorded balance can never afford a
        // priced voucher.
        val userRecoins = profile.user.recoins ?: 0.0

        voucher_details_image.load(voucher.image) {
            scale(Scale.FILL)
        }

        // For example, a voucher at 500 with a balance of 320 gives false: the buy button is
        // disabled and the "not enough" overlay is shown. At a balance of 500 it becomes
        // affordable.
        val isCostGood = voucher.recoins  <= userRecoins

        Applanga.setText(voucher_details_text, voucher.title)
        // The plural form is chosen from the truncated integer price, so 1.9 selects the form for
        // 1.
        Applanga.setText(voucher_details_price, ApplangaStrings.getQuantityStringWithArgs(this, R.plurals.s_coin_name, voucher.recoins.toInt(), NumberFormatter.formatWholeNumber(voucher.recoins)))

        Applanga.setText(voucher_details_buyButton, ApplangaStrings.getString(this, R.string.offer_buy))
        voucher_details_buyButton.isEnabled = isCostGood

        // Only builds whose name contains "vienna" use the zero-tokens wording
        Applanga.setText(voucher_details_imageOverlay, if ("changers".contains("vienna")) {
            ApplangaStrings.getString(this, R.string.voucherdetails_youhavezerotokens)
        } else {
            ApplangaStrings.getStringWithArgs(this, R.string.voucherdetails_not_enough_coin_name, Applanga.getStringNoDefaultValue(this, R.string.coin_name_plural_no_quantity))
        })

        // INVISIBLE rather than GONE keeps the overlay's space in the layout, so the image area
        // does not shift.
        voucher_details_imageOverlay.visibility = if (isCostGood) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        Applanga.setText(voucher_details_terms, ValueFormatter.toSpanned(ApplangaStrings.getString(this, R.string.offer_terms)))
        Applanga.setText(voucher_details_learnMoreLabel, ApplangaStrings.getString(this, R.string.activity_voucherDetails_learnMore))

        // An empty or null description hides the whole card and skips the WebView setup.
        if (TextUtils.isEmpty(voucher.description)) {
            voucher_details_descriptionCard.visibility = View.GONE
        } else {
            voucher_details_descriptionCard.visibility = View.VISIBLE
            setupLearnMoreWebView()
        }
    }

    /**
     * Back simply closes this screen, with no pending purchase or dialog handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated first, because every later step reaches views through the
        // synthetic properties. readVoucherFromIntent has to come before loadProfile, whose
        // callback reads the voucher.
        setContentView(R.layout.voucherdetails_activity)
        setupToolbar()
        configureNavigationBar()
        readVoucherFromIntent()
        loadProfile()
        setupButtons()
    }

    override fun attachBaseContext(context: Context) {
        // Wrapping the base context lets Applanga supply the localized strings and views for this
        // activity.
        super.attachBaseContext(Applanga.wrap(context))
    }
}
