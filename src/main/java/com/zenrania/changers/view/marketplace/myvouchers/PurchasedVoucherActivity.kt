/*
 * Shows one purchased voucher. The activity reads a voucher id from its intent, looks up the
 * purchased voucher and its parent voucher in MarketplaceCache, and finishes if either lookup
 * fails. On start it wires the buttons, then fills a ViewStub with a QR-code layout or a store
 * layout and binds it through a view holder; both holders share the code-copy and store-link
 * logic. Tapping the QR image loads it with Coil, writes it as a PNG into the cache directory and
 * shares it through a FileProvider URI. The started flag and contentInflated govern when setup and
 * inflation run.
 */
package com.zenrania.changers.view.marketplace.myvouchers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.util.Linkify
import android.view.View
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import coil.Coil
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.SnackbarMessage
import com.zenrania.changers.view.shared.TitleAndWebActivity
import com.zenrania.changers.view.shared.ViewUtils
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchasedVoucherActivity : BaseTrackingActivity() {
    /**
     * Stays null until loadVoucher finds both records, while purchasedVoucher stays uninitialized
     * in that case; bindViews relies on the isInitialized check to tell the two cases apart.
     */
    private var voucher: Voucher? = null
    private lateinit var purchasedVoucher: PurchasedVoucher
    override val topNavSelector: String = ".topnav"

    companion object {
        private const val VOUCHER_ID_EXTRA = "PUCHASED_VOUCHER_ID"

        fun createIntent(context: Context, purchasedVoucher: PurchasedVoucher): Intent {
            val intent = Intent(context, PurchasedVoucherActivity::class.java)
            // Stored as a Long because loadVoucher reads it back with getLong under the same key.
            intent.putExtra(VOUCHER_ID_EXTRA, purchasedVoucher.id.toLong())
            return intent
        }
    }

    /**
     * Set to true by the stub's inflate listener and reset in onCreate, so a new activity instance
     * inflates its content once.
     */
    private var contentInflated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.voucherpurchased_activity)
        configureSharedElementTransitions()

        contentInflated = false
    }

    private val started = AtomicBoolean(false)
    override fun onStart() {
        super.onStart()
        // bindViews clears this flag at its end, so every later onStart runs setup again; only a
        // call that arrives while setup is still running returns here.
        if (started.getAndSet(true)) return

        setupCloseButton()
        // Must run before bindViews, which reads the fields it sets; when it calls finish,
        // bindViews still runs with an empty title and skips the stub.
        loadVoucher()
        bindViews()
    }

    private fun bindViews() {
        val title = findViewById<StyleableTextView>(R.id.activity_purchasedvoucher_title)
        Applanga.setText(title, voucher?.title ?: "")
        val voucherTitle = voucher?.title ?: ""
        if (voucherTitle.matches(Regex("^https?://.*"))) {
            Linkify.addLinks(title, Linkify.WEB_URLS)
        }

        val okButton = findViewById<StyleableButton>(R.id.activity_purchasedvoucher_okButton)
        Applanga.setText(okButton, ApplangaStrings.getString(this, R.string.okay))
        val howToLink = findViewById<StyleableButton>(R.id.activity_purchasedvoucher_howToLink)
        Applanga.setText(howToLink, ValueFormatter.toSpanned(ApplangaStrings.getString(this, R.string.how_to_use_this_voucher)))
        val message = findViewById<StyleableTextView>(R.id.activity_purchasedvoucher_message)
        Applanga.setText(message, ApplangaStrings.getString(this, R.string.confirmation_subtitle_2))

        okButton.setOnClickListener { finish() }
        howToLink.setOnClickListener {
            startActivity(TitleAndWebActivity.createIntent(
                this,
                ApplangaStrings.getString(this, R.string.how_do_i_use_the_voucher),
                voucher?.howTo?.let { ViewUtils.wrapEditorialHtml(it) } ?: ""))
        }
        val termsLink = findViewById<StyleableButton>(R.id.activity_purchasedvoucher_termsLink)
        Applanga.setText(termsLink, ValueFormatter.toSpanned(ApplangaStrings.getString(this, R.string.voucher_link_terms)))
        termsLink.setOnClickListener {
            startActivity(TitleAndWebActivity.createIntent(this,
                ApplangaStrings.getString(this, R.string.offer_terms_title),
                voucher?.terms?.let { ViewUtils.wrapEditorialHtml(it) } ?: ""))
        }

        // The purchased voucher is missing when loading failed and the activity is finishing
        if (!contentInflated && ::purchasedVoucher.isInitialized) {
            // After inflate the ViewStub removes itself from the hierarchy, so a repeated pass
            // finds null here and inflates nothing.
            val stub = findViewById<ViewStub>(R.id.activity_purchasedvoucher_contentsStub)
            if (stub != null) {
                stub.layoutResource = if (purchasedVoucher.isQrCodeDisplay)
                    R.layout.content_purchasedvoucher_qrcode
                else
                    R.layout.content_purchasedvoucher
                // The listener runs synchronously inside inflate(), so contentInflated is already
                // true when bindViews returns.
                stub.setOnInflateListener { stub, inflated ->
                    with (if (purchasedVoucher.isQrCodeDisplay) QrVoucherViewHolder(inflated) else StoreVoucherViewHolder(inflated)) {
                        bind(purchasedVoucher, voucher)
                    }
                    contentInflated = true
                }
                stub.inflate()
            }
        }

        started.set(false)
    }

    private fun loadVoucher() {
        // getLong returns 0 when the key is absent, so whenever extras exist an id is always
        // produced and the cache lookup decides.
        val voucherId: Long? = intent?.extras?.getLong(VOUCHER_ID_EXTRA)
        val purchasedVoucher: PurchasedVoucher? = voucherId?.let { MarketplaceCache.getPurchasedVoucher(it) }
        if (purchasedVoucher == null) {
            finish()
            return
        }
        val voucher: Voucher? = MarketplaceCache.getVoucher(purchasedVoucher.voucherId)
        if (voucher == null) {
            finish()
            return
        }
        // Both fields are assigned only after both lookups succeed, never one without the other.
        this.purchasedVoucher = purchasedVoucher
        this.voucher = voucher
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Always overwrites the same images/share.png, so each share replaces the previous file. Any
     * failure shows an error dialog and returns null, which makes the caller skip sharing.
     */
    private fun writeShareImage(resource: Bitmap): Uri? {
        val directory = File(cacheDir, "images")
        try {
            directory.mkdirs()
            val file = File(directory, "share.png")
            FileOutputStream(file).use { fileOutputStream ->
                resource.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            }
            // The authority string must match a FileProvider declared for this app, or
            // getUriForFile throws and the catch reports it.
            return FileProvider.getUriForFile(this@PurchasedVoucherActivity, "com.zenrania.changers.provider", file)
        } catch (e: Throwable) {
            ErrorReporter.showDialog(ErrorInfo(
                ApplangaStrings.getString(this, R.string.unable_to_share_voucher_qrcode),
                ApplangaStrings.getString(this, R.string.cannot_write_share_image)))
            return null
        }
    }

    private fun setupCloseButton() {
        with (findViewById<StyleableImageButton>(R.id.activity_purchasedvoucher_close)) {
            setOnClickListener {
                finish()
            }
        }
    }

    /**
     * Adds tap-to-share on the QR image and shows the text code only when it contains the
     * separator.
     */
    private inner class QrVoucherViewHolder(itemView: View) : VoucherViewHolder(itemView) {
        val qrImageView: ImageView = itemView.findViewById(R.id.activity_purchasedvoucher_shareQrcode)

        override fun bind(purchasedVoucher: PurchasedVoucher, voucher: Voucher?) {
            super.bind(purchasedVoucher, voucher)
            with(qrImageView) {
                setOnClickListener { loadQrCode(purchasedVoucher) }
            }
            // Code "ABC:123:456" shows the text; code "ABC" hides it, because the QR image alone
            // is shown then.
            codeText.visibility = if (purchasedVoucher.code.contains(separator)) View.VISIBLE else View.GONE
        }

        override fun getCodeText(purchasedVoucher: PurchasedVoucher): String {
            // Everything after the first separator is shown, one part per line
            return if (purchasedVoucher.code.contains(separator)) {
                // Splits on every separator and drops the first part: "ABC:123:456" becomes "123"
                // and "456" on two lines.
                purchasedVoucher.code.split(separator).drop(1).joinToString("\n")
            } else {
                purchasedVoucher.code
            }
        }

        private fun loadQrCode(purchasedVoucher: PurchasedVoucher) {
            // Hardware bitmaps are turned off so the result arrives as an ordinary BitmapDrawable
            // whose bitmap can be compressed to a file.
            val request = ImageRequest.Builder(itemView.context)
                .data(purchasedVoucher.qrCode)
                .allowHardware(false)
                .target(onStart = {
                },
                onError = {

                },
                onSuccess = {
                    val bitmap = (it as BitmapDrawable).bitmap
                    val uri = writeShareImage(bitmap)
                    if (uri != null) {
                        shareImage(uri)
                    }
                })
                .build()
            // execute is a suspending call, so it needs a coroutine; this scope is not tied to the
            // activity's lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                Coil.imageLoader(itemView.context).execute(request)
            }
        }

        private val separator: Char = ':';
    }

    /**
     * Adds the "you can redeem" label and the voucher's own image on top of the shared binding.
     */
    private inner class StoreVoucherViewHolder(itemView: View) : VoucherViewHolder(itemView) {
        val storeLabelView: TextView = itemView.findViewById(R.id.activity_purchasedvoucher_storeLabel)

        override fun bind(purchasedVoucher: PurchasedVoucher, voucher: Voucher?) {
            super.bind(purchasedVoucher, voucher)
            Applanga.setText(storeLabelView, ApplangaStrings.getString(storeLabelView.context, R.string.voucher_details_you_can_redeem))
            // TextUtils.isEmpty treats null as empty, so a null voucher or one with neither name
            // nor URL hides the label.
            storeLabelView.visibility = if (TextUtils.isEmpty(voucher?.websiteName) && TextUtils.isEmpty(voucher?.websiteUrl))
                View.GONE
            else
                View.VISIBLE
            // Enqueued after the base bind's QR-code request on the same view, so the voucher
            // image is the later request for it.
            Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context).data(voucher?.image).target(imageView).build())

        }

        override fun getCodeText(purchasedVoucher: PurchasedVoucher): String {
            return purchasedVoucher.code
        }
    }

    /**
     * Looks up the image, store-link and code views in the inflated stub content; subclasses
     * choose the code text through getCodeText.
     */
    private abstract inner class VoucherViewHolder(itemView: View) {
        val itemView: View = itemView
        val imageView: ImageView
        val storeLinkView: TextView
        val codeText: TextView

        abstract fun getCodeText(purchasedVoucher: PurchasedVoucher): String

        open fun bind(purchasedVoucher: PurchasedVoucher, voucher: Voucher?) {
            val websiteUrl = voucher?.websiteUrl ?: ""
            // The URL stands in only when the name is null. With a null name and URL
            // "shop.example", both arguments are "shop.example"; an empty name stays empty.
            val websiteName = voucher?.websiteName ?: websiteUrl
            val codeString: String = getCodeText(purchasedVoucher)
            Applanga.setText(codeText, codeString)
            codeText.setOnClickListener { copyCode(voucher, codeString) }
            // The format string receives the URL first and the display name second.
            val weblinkTxt = ApplangaStrings.getStringWithArgs(storeLinkView.context, R.string.weblink_s_s, websiteUrl, websiteName)
            Applanga.setText(storeLinkView, ValueFormatter.toSpanned(weblinkTxt))
            // Hidden only when both name and URL are blank; a name alone still shows the line, but
            // without a click handler.
            storeLinkView.visibility = if (websiteName.isBlank() && websiteUrl.isBlank()) View.GONE else View.VISIBLE
            if (!websiteUrl.isBlank()) {
                Linkify.addLinks(storeLinkView, Linkify.WEB_URLS)
                storeLinkView.setOnClickListener {
                    ViewUtils.openUrl(this@PurchasedVoucherActivity, websiteUrl)
                }
            }
            // Both layouts get the QR-code image in this view; the store holder then issues its
            // own request for it.
            Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context).data(purchasedVoucher.qrCode).target(imageView).build())
        }

        /**
         * Puts the displayed code, not the raw one, on the clipboard under the voucher title as
         * label (null if there is no voucher), then confirms it in a snackbar.
         */
        protected fun copyCode(voucher: Voucher?, code: String) {
            val clipboard = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val voucherTitle = voucher?.title
            val clip = ClipData.newPlainText(voucherTitle, code)
            clipboard.setPrimaryClip(clip)
            showMessage(SnackbarMessage(ApplangaStrings.getString(itemView.context, R.string.voucher_code_copied_to_clipboard), code))
        }

        init {
            imageView = itemView.findViewById(R.id.activity_purchasedvoucher_image)
            storeLinkView = itemView.findViewById(R.id.activity_purchasedvoucher_storeLink)
            codeText = itemView.findViewById(R.id.activity_purchasedvoucher_code)
        }
    }

    /**
     * The read-URI grant lets the receiving app open the cache file through the content URI; the
     * intent is started directly, without a chooser.
     */
    private fun shareImage(uri: Uri) = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setType("image/png")
    }.also { startActivity(it) }

    private fun configureSharedElementTransitions() {
        window.sharedElementEnterTransition.run {
            // Enter and return transitions both use 400 ms with deceleration so the shared element
            // settles smoothly both ways.
            duration = 400
            interpolator = DecelerateInterpolator()
        }
        window.sharedElementReturnTransition.run {
            duration = 400
            interpolator = DecelerateInterpolator()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context routes this activity's string resources through Applanga.
        super.attachBaseContext(Applanga.wrap(newBase))
    }
}
