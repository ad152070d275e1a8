/*
 * Shows the result screen for a lottery the user did not win, listing each prize that has winners
 * together with the winners' first names. createIntent passes only the purchased lottery's id.
 * loadLotteryFromIntent uses that id to look up the purchased lottery, and then its lottery, in
 * MarketplaceCache, and finishes the activity if either lookup fails. onCreate sets the layout and
 * the close button and loads the data. onStart then calls renderLottery, which reads the loaded
 * lottery, so the load step has to run first.
 */
package com.zenrania.changers.view.marketplace.myvouchers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import coil.Coil
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import java.util.concurrent.atomic.AtomicBoolean

class LotteryNotWonActivity : BaseTrackingActivity() {

    /**
     * Assigned together with lottery, and only when both cache lookups succeed.
     */
    private var purchasedLottery: PurchasedLottery? = null
    private lateinit var lottery: Lottery
    // Prevents the screen from being rendered twice at the same time
    private val rendering = AtomicBoolean(false)

    companion object {
        // createIntent writes this key and loadLotteryFromIntent reads it, so the two always
        // agree.
        private const val EXTRA_PURCHASED_LOTTERY_ID = "PUCHASED_LOTTERY_ID"

        // Only the id travels in the Intent, so the purchased lottery must already be in
        // MarketplaceCache when the activity starts.
        fun createIntent(
            context: Context,
            purchased: PurchasedLottery
        ): Intent {
            val intent = Intent(context, LotteryNotWonActivity::class.java)
            intent.putExtra(EXTRA_PURCHASED_LOTTERY_ID, purchased.id)
            return intent
        }
    }

    /**
     * Back does the same as the close and OK buttons: it just finishes.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lotterynotwon_activity)
        setupCloseButton()
        // On a failed lookup this calls finish(), but onCreate still returns normally.
        loadLotteryFromIntent()
    }

    override fun onStart() {
        super.onStart()
        // Rendering runs on every onStart, so the screen is rebuilt each time it becomes visible.
        renderLottery()
    }

    private fun loadLotteryFromIntent() {
        val lotteryFromCache = MarketplaceCache
        // Bundle.getLong gives 0 when the key is missing, and the safe calls give null when the
        // intent has no extras.
        val id = intent?.extras?.getLong(EXTRA_PURCHASED_LOTTERY_ID)
        // If the purchased lottery is not cached, the activity finishes and returns before lottery
        // is assigned.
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

    private fun setupCloseButton() {
        val closeButton: StyleableImageButton = findViewById(R.id.activity_lotterynotwon_close)
        closeButton.setOnClickListener { finish() }
    }

    private fun renderLottery() {
        // getAndSet returns the previous value, so a render that starts while another is running
        // exits at once.
        if (rendering.getAndSet(true)) return
        val titleTextView: StyleableTextView = findViewById(R.id.activity_lotterynotwon_message)
        Applanga.setText(titleTextView, ApplangaStrings.getString(this, R.string.lottery_all_winners_get_email))
        val subtitleTextView: StyleableTextView  = findViewById(R.id.activity_lotterynotwon_title)
        Applanga.setText(subtitleTextView, ApplangaStrings.getString(this, R.string.lottery_winners_drawn))

        val okButton: StyleableButton = findViewById(R.id.activity_lotterynotwon_okButton)
        Applanga.setText(okButton, ApplangaStrings.getString(this, R.string.okay))
        okButton.setOnClickListener { this.finish()
        }

        val inflater: LayoutInflater = LayoutInflater.from(this)
        val prizesLayout: LinearLayout = findViewById(R.id.activity_lotterynotwon_prizesLayout)
        // Clears the rows from an earlier onStart so they do not pile up.
        prizesLayout.removeAllViews()

        // The label number comes from the prize's position in prizes, and prizes without winners
        // are skipped without renumbering. For example, with prizes A, B and C where only C has
        // results, the single row is labelled 3.
        lottery.prizes?.forEachIndexed { index, prize ->
            val winResults = lottery.results?.filter { it.lotteryPrizeId == prize.id }
            // Null results and prizes with no matching results both give no row.
            if (winResults?.isNotEmpty() == true) {

                val prizeEntryView = inflater.inflate(
                    R.layout.item_lotterynotwon_prizes,
                    prizesLayout,
                    false
                )
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                val line1TextView: AppCompatTextView  = prizeEntryView.findViewById(R.id.item_lotterynotwon_prizes_line1)
                val line2TextView: AppCompatTextView  = prizeEntryView.findViewById(R.id.item_lotterynotwon_prizes_line2)

                val prizeIndex = index + 1
                Applanga.setText(line1TextView, ApplangaStrings.getStringWithArgs(this, R.string.s_prize, prizeIndex.toString()))
                val namesString = StringBuilder()
                winResults.forEach {
                    namesString.append(it.firstname).append(", ")
                }
                // Drop the trailing separator
                if (namesString.length > 1) {
                    // Removes the final ", ". For example, winners Ann and Bo build "Ann, Bo, " (9
                    // chars), which trims to "Ann, Bo" (7 chars).
                    namesString.setLength(namesString.length - 2)
                }
                Applanga.setText(line2TextView, namesString.toString())
                prizesLayout.addView(prizeEntryView, layoutParams)
            }
        }
        val imageView: AppCompatImageView = findViewById(R.id.activity_lotterynotwon_image)
        // Coil loads the image asynchronously and sets it on imageView when done.
        Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context).data(lottery.image).target(imageView).build())
        // Releases the guard so the next onStart can render again.
        rendering.set(false)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with Applanga before the activity uses it.
        super.attachBaseContext(Applanga.wrap(newBase))
    }
}
