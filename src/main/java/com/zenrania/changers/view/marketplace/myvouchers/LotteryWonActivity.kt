/*
 * Shows the result screen for a lottery the user won: a personalised message, one row per prize
 * won and a button that opens the lottery's how-to page. onCreate sets the layout, the black
 * navigation bar and the white toolbar, then loads the purchased lottery and its lottery from
 * MarketplaceCache by the id in the intent, finishing if either is missing. onStart reads the
 * user's profile through the ReadProfile use case. Rendering happens only in that use case's
 * callback, because showWinnings needs the profile's first name and user id. The rendering flag is
 * set in onStart and cleared at the end of showWinnings.
 */
package com.zenrania.changers.view.marketplace.myvouchers

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableToolbar
import com.zenrania.changers.view.shared.TitleAndWebActivity
import com.zenrania.changers.view.shared.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class LotteryWonActivity : BaseTrackingActivity() {

    private var purchasedLottery: PurchasedLottery? = null
    /**
     * Set by loadLotteryFromIntent and read by showWinnings and by the button's click listener.
     */
    private lateinit var lottery: Lottery
    // Prevents the profile from being loaded and rendered twice at the same time
    private val rendering = AtomicBoolean(false)

    companion object {
        // Has the same string value as the key in the not-won screen, but each class reads only
        // its own constant.
        private const val EXTRA_PURCHASED_LOTTERY_ID = "PUCHASED_LOTTERY_ID"

        fun createIntent(
            context: Context,
            purchased: PurchasedLottery
        ): Intent {
            val intent = Intent(context, LotteryWonActivity::class.java)
            intent.putExtra(EXTRA_PURCHASED_LOTTERY_ID, purchased.id)
            return intent
        }
    }

    override fun onBackPressed() {
        // Back simply finishes this screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lotterywon_activity)
        configureWindow()
        setupToolbar()
        // Runs last in onCreate, so the window and toolbar are set up even when the lookup fails
        // and the activity finishes.
        loadLotteryFromIntent()
    }

    override fun onStart() {
        super.onStart()
        // If a profile read is already in progress, this returns without starting another.
        if (rendering.getAndSet(true)) return
        // The use case gets an IO-dispatched scope, the activity's lifecycleScope and the profile
        // and timestamp repositories, and passes the profile to the callback below.
        val readProfileUseCase = ReadProfile(
            FunctionReadCallback { profile ->
                if (isFinishing) {
                    return@FunctionReadCallback
                }
                showWinnings(profile)
            },
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            profileRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository
        )
        // Starts the read; the screen is filled only when the callback runs.
        readProfileUseCase.perform()
    }

    private fun showWinnings(profile: Profile) {
        val titleTextView: StyleableTextView = findViewById(R.id.activity_lotterywon_title)
        Applanga.setText(titleTextView, ApplangaStrings.getString(this, R.string.lottery_you_have_won))
        val messageTextView: StyleableTextView = findViewById(R.id.activity_lotterywon_message)
        // A null first name is passed as an empty string, so the message is still formatted.
        Applanga.setText(messageTextView, ApplangaStrings.getStringWithArgs(this, R.string.lottery_you_have_won_message, profile.user.firstname ?: ""))

        val okButton: StyleableButton = findViewById(R.id.activity_lotterywon_okButton)
        Applanga.setText(okButton, ApplangaStrings.getString(this, R.string.lottery_get_your_prize))
        val buttonLabelTextView: StyleableTextView = findViewById(R.id.activity_lotterywon_buttonLabel)
        Applanga.setText(buttonLabelTextView, ApplangaStrings.getString(this, R.string.lottery_won_click_button_to_redeem))
        // Opens TitleAndWebActivity with a localised title and the lottery's howTo text wrapped by
        // ViewUtils.wrapEditorialHtml.
        okButton.setOnClickListener {
            this.startActivity(
                TitleAndWebActivity.createIntent(
                    this,
                    ApplangaStrings.getString(this, R.string.how_to_use_this_lot),
                    ViewUtils.wrapEditorialHtml(lottery.howTo)
                )
            )
        }

        val inflater: LayoutInflater = LayoutInflater.from(this)
        // Keeps only the results that belong to this user; a user with several results gets one
        // row per result.
        val winResults = lottery.results?.filter { it.userId == profile.user.id }
        val prizesLayout: LinearLayout = findViewById(R.id.activity_lotterywon_prizesLayout)
        // Removes rows from an earlier render so they are not duplicated.
        prizesLayout.removeAllViews()
        // The label number follows the position in the user's results, not in prizes. For example,
        // a user whose only result is the third prize sees the label 1.
        winResults?.forEachIndexed { index, result ->
            val prize = lottery.prizes?.firstOrNull { it.id == result.lotteryPrizeId }
            if (prize != null) {
                val prizeEntryView = inflater.inflate(
                    R.layout.item_lotterywon_prizes,
                    prizesLayout, false
                )

                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val line1TextView: AppCompatTextView  = prizeEntryView.findViewById(R.id.item_lotterywon_prizes_line1)
                val line2TextView: AppCompatTextView  = prizeEntryView.findViewById(R.id.item_lotterywon_prizes_line2)

                val prizeIndex = index + 1
                Applanga.setText(line1TextView, ApplangaStrings.getStringWithArgs(this, R.string.s_prize, prizeIndex.toString()))
                Applanga.setText(line2TextView, prize.prizeName)

                prizesLayout.addView(prizeEntryView, layoutParams)
            }
        }

        val imageView: AppCompatImageView = findViewById(R.id.activity_lotterywon_image)
        // Coil loads the lottery image asynchronously into imageView.
        Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context).data(lottery.image).target(imageView).build())
        // Clears the guard so the next onStart can read the profile again.
        rendering.set(false)
    }

    private fun loadLotteryFromIntent() {
        val lotteryFromCache = MarketplaceCache
        val id = intent?.extras?.getLong(EXTRA_PURCHASED_LOTTERY_ID)
        val purchased = lotteryFromCache.getPurchasedLottery(id) ?: run {
            finish()
            return
        }
        val foundLottery = lotteryFromCache.getLottery(purchased.lotteryId) ?: run {
            finish()
            return
        }
        purchasedLottery = purchased
        lottery = foundLottery
    }

    private fun configureWindow() {
        // The navigation bar colour set below only takes effect while the window draws its own
        // system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.let {
            it.navigationBarColor = Color.BLACK
        }
    }

    /**
     * Clears the title both in the toolbar_title view and in the action bar, and shows the
     * home-as-up button with a dark grey close icon.
     */
    override fun setupToolbar() {
        applyToolbarColor(R.color.white)
        setLightStatusBar()
        val title: StyleableTextView  = findViewById(R.id.toolbar_title)
        Applanga.setText(title, "")
        val toolbar: StyleableToolbar  = findViewById(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ab_close_darkgray)
        supportActionBar?.title = ""
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with Applanga before the activity uses it.
        super.attachBaseContext(Applanga.wrap(newBase))
    }
}
