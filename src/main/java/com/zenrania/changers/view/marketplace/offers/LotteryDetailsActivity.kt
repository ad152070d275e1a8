/*
 * Shows one marketplace lottery, found by id in MarketplaceCache, and lets the user buy it.
 * onCreate must first resolve the lottery, or the activity finishes at once. It then starts a
 * profile read whose callback fills every view, because the buy button's enabled state depends on
 * the user's recoins. The buy button opens a confirmation dialog. Confirming enqueues the
 * purchase; on success it bumps a stored counter, reloads the profile, records the purchase in the
 * cache and replaces this screen with the confirmation screen.
 */
package com.zenrania.changers.view.marketplace.offers

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TableLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.size.Scale
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.callback.EmptyReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableToolbar
import com.zenrania.changers.view.shared.TitleAndWebActivity
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.android.synthetic.main.lotterydetails_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class LotteryDetailsActivity : BaseTrackingActivity() {
    companion object {
        /**
         * Only the id travels in the intent, so the lottery must already be in MarketplaceCache
         * when this activity starts.
         */
        private const val EXTRA_LOTTERY_ID = "LOTTERY_ID"

        fun createIntent(context: Context, lottery: Lottery) =
            Intent(context, LotteryDetailsActivity::class.java).apply {
                putExtra(EXTRA_LOTTERY_ID, lottery.id)
            }
    }

    /**
     * Set only by readLotteryFromIntent. If that lookup fails, onCreate finishes before any code
     * reads this field.
     */
    private lateinit var lottery: Lottery

    /**
     * Both the fresh and the cached profile are rendered, so details still appear after a failed
     * read that has a cache; a plain error only reports and leaves the views unfilled.
     */
    private val profileCallback = object : ReadEntity.EntityCallback<Profile> {
        override fun onError(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
        }

        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
            updateProfile(cachedVersion)
        }

        override fun onSuccess(entity: Profile) {
            updateProfile(entity)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Hands Applanga.wrap's context to the base class, so everything built from this
        // activity's context goes through that wrapper.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lotterydetails_activity)

        configureWindow()
        setupToolbar()

        // The lottery has to be resolved before the profile read starts, because the profile
        // callback binds views from it.
        if (readLotteryFromIntent()) {
            ReadProfile(
                profileCallback, CoroutineScope(Dispatchers.IO), lifecycleScope, profileRepository,
                LastSuccessTimeRepository, LastFailureTimeRepository
            ).perform()

            // Listeners are attached whether or not the profile ever loads; until binding runs,
            // the buy button keeps its layout-defined enabled state.
            setupClickListeners()
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        ErrorReporter.attach(this, null)
    }

    private fun configureWindow() {
        //Drawing the system bar backgrounds with a black navigation bar
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            navigationBarColor = Color.BLACK
        }
    }

    /**
     * Closes the screen directly instead of using the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun readLotteryFromIntent(): Boolean {
        // When extras exist but lack the key, getLong returns 0L, so the cache is queried with 0;
        // with no extras it receives null. A null lookup result leaves the field unset and returns
        // false.
        MarketplaceCache.getLottery(intent?.extras?.getLong(EXTRA_LOTTERY_ID))?.also { lottery = it }?.let {
            return true
        }
        return false
    }

    /**
     * Each profile result, cached or fresh, leads to a full rebind of the lottery details.
     */
    private fun updateProfile(profile: Profile) {
        bindLotteryDetails(profile)
    }

    override fun setupToolbar() {
        setSupportActionBar(toolbar as StyleableToolbar)
        Applanga.setText(toolbar_title as StyleableTextView, ApplangaStrings.getString(this, R.string.offer_title))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ab_back_white)
    }

    /**
     * JavaScript is turned on for the description page, so the lint warning about it is suppressed
     * here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupDescriptionWebView() {
        // A null description becomes an empty string before it is wrapped into the editorial HTML
        // page.
        val description = lottery.description.orEmpty()
        val html = ViewUtils.wrapEditorialHtml(description)
        val icdWebView = findViewById<WebView>(R.id.lottery_details_learnMoreText)
        icdWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

        // These settings are applied after the load call has already been issued.
        with(icdWebView.settings) {
            loadWithOverviewMode = true
            useWideViewPort = false
            javaScriptEnabled = true
            builtInZoomControls = false
        }

        icdWebView.isHorizontalScrollBarEnabled = false

        //Skip drawing passes until the web view has a measured height
        icdWebView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // Returning false cancels the current drawing pass. The listener removes itself once a
            // non-zero height is measured, but that frame is still skipped; later frames draw
            // normally.
            override fun onPreDraw(): Boolean {
                if (icdWebView.measuredHeight != 0) {
                    icdWebView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return false
            }
        })
    }

    private fun bindLotteryDetails(profile: Profile) {
        // The profile read finishes asynchronously, so the result may arrive after the activity
        // started closing; binding is skipped then.
        if (isDestroyed || isFinishing) {
            return
        }

        val lottery = this.lottery
        // A missing balance counts as 0.0, so the buy button is enabled only for lotteries priced
        // at 0 or less.
        val currentRecoins = profile.user.recoins ?: 0.0

        // Image.
        (lottery_details_image as AppCompatImageView).run {
            val imageUrl = lottery.image

            // Coil loads the image asynchronously into this view and scales it to fill the view
            // bounds.
            Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).data(imageUrl).target(this).also { it.scale(Scale.FILL) }.build())
        }

        // Name of the lottery.
        (lottery_details_text as StyleableTextView).run {
            Applanga.setText(this, lottery.title)
        }

        // Price.
        (lottery_details_price as StyleableTextView).run {
            // The plural form is chosen from the truncated integer while the shown number comes
            // from the double: a price of 1.9 selects the quantity-1 form.
            Applanga.setText(
                this, ApplangaStrings.getQuantityStringWithArgs(
                    this@LotteryDetailsActivity,
                    R.plurals.s_coin_name,
                    lottery.recoins.toInt(),
                    NumberFormatter.formatWholeNumber(lottery.recoins)
                )
            )
        }

        // Buy button.
        (lottery_details_buyButton as StyleableButton).run {
            Applanga.setText(this, ApplangaStrings.getString(this@LotteryDetailsActivity, R.string.offer_buy))

            // The comparison is inclusive: a price of 50.0 with a balance of 50.0 enables buying,
            // while a balance of 49.5 disables it.
            isEnabled = lottery.recoins <= currentRecoins
        }

        // Terms button.
        (lottery_details_terms as StyleableButton).run {
            Applanga.setText(this, ValueFormatter.toSpanned(ApplangaStrings.getString(this@LotteryDetailsActivity, R.string.voucher_link_terms)))
        }

        // Description header title.
        (lottery_details_description as StyleableTextView).run {
            Applanga.setText(this, ApplangaStrings.getString(this@LotteryDetailsActivity, R.string.description))
        }

        //Load the lottery prizes
        val inflater = LayoutInflater.from(this)
        // Null prizes add no rows. Rows are appended to the table without clearing it, and labels
        // are 1-based, so index 0 is shown as prize 1.
        lottery.prizes?.forEachIndexed { index, prize ->
            val view = inflater.inflate(
                R.layout.item_lottery_prizes,
                lottery_details_prizesLayout as TableLayout,
                false
            )
            // Each row spans the table's width and is added with these params instead of the
            // params from inflation.
            val rowParams = TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            val prizeTextView = view.findViewById<AppCompatTextView>(R.id.item_lottery_prizes_prize)
            val titleTextView = view.findViewById<AppCompatTextView>(R.id.item_lottery_prizes_title)
            val quantityTextView =
                view.findViewById<AppCompatTextView>(R.id.item_lottery_prizes_quantity)

            // The prize label, name and quantity are written into the three text views of the
            // inflated row.
            Applanga.setText(
                prizeTextView, ApplangaStrings.getStringWithArgs(this, R.string.s_prize, (index + 1).toString())
            )
            Applanga.setText(titleTextView, prize.prizeName)
            Applanga.setText(
                quantityTextView, ApplangaStrings.getStringWithArgs(this, R.string.s_x, prize.amount.toString())
            )

            (lottery_details_prizesLayout as TableLayout).addView(view, rowParams)
        }

        // The description page is loaded again on every bind, after the other views are filled.
        setupDescriptionWebView()
    }

    private fun setupClickListeners() {
        (lottery_details_terms as StyleableButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The terms are wrapped in the same editorial HTML as the description and shown in
                // a separate titled web screen.
                startActivity(
                    TitleAndWebActivity.createIntent(
                        this@LotteryDetailsActivity,
                        ApplangaStrings.getString(this@LotteryDetailsActivity, R.string.offer_terms_title),
                        ViewUtils.wrapEditorialHtml(lottery.terms)
                    )
                )
            }
        })

        (lottery_details_buyButton as StyleableButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each let passes the value returned by the Applanga call on to the next step, so
                // the chain relies on those calls returning the builder that create() is finally
                // called on.
                AlertDialog.Builder(
                    ContextThemeWrapper(
                        this@LotteryDetailsActivity,
                        R.style.AppTheme_AlertDialogStyle
                    )
                ).let {
                    Applanga.setTitle(
                        it, ApplangaStrings.getString(
                            this@LotteryDetailsActivity,
                            R.string.activity_offerDetails_purchaseConfirmationTitle
                        )
                    )
                }.let {
                    Applanga.setMessage(
                        it, ApplangaStrings.getString(
                            this@LotteryDetailsActivity,
                            R.string.offer_are_you_sure_lot
                        )
                    )
                }.let {
                    Applanga.setPositiveButton(
                        it, ApplangaStrings.getString(
                            this@LotteryDetailsActivity,
                            R.string.button_buyLottery
                        ),
                        object :
                            DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                // The purchase only starts after confirmation; the dialog is
                                // dismissed right after the request is enqueued, without waiting
                                // for the result.
                                purchaseLottery(lottery)
                                di.dismiss()
                            }
                        })
                }.let {
                    Applanga.setNegativeButton(
                        it, ApplangaStrings.getString(
                            this@LotteryDetailsActivity,
                            R.string.dialog_cancel
                        ), DismissClickListener
                    )
                }.create().apply { show() }
            }
        })
    }

    /**
     * A single stateless listener whose only action is to close the dialog; the cancel button uses
     * it.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private fun purchaseLottery(lottery: Lottery) {
        // Only the success path is handled here; any failure handling comes from BaseCallback.
        userApi.enqueuePurchaseLottery(lottery.id, object : BaseCallback<PurchasedLottery>() {
            override fun onSuccess(result: PurchasedLottery) {
                App.prefs.run {
                    // Adds one to a count of bought lotteries kept in the app preferences.
                    lotteriesBought++
                }

                // Reloads the profile so the new balance is fetched; the result is discarded.
                // Unlike the read in onCreate, this call passes a final true argument.
                ReadProfile(
                    EmptyReadCallback(),
                    CoroutineScope(Dispatchers.IO),
                    lifecycleScope,
                    profileRepository,
                    LastSuccessTimeRepository,
                    LastFailureTimeRepository,
                    true
                ).perform()

                // Records the purchased lottery in the shared marketplace cache.
                MarketplaceCache.addPurchasedLottery(result)

                this@LotteryDetailsActivity.run {
                    startActivity(LotteryPurchaseConfirmationActivity.createIntent(this, result))
                    // Finishing after starting the confirmation screen keeps this screen off the
                    // back stack, so back does not return here.
                    finish()
                }
            }
        })
    }
}
