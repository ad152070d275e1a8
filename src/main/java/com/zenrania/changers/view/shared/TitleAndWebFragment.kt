/*
 * Shows a title, an optional logo and either a remote page or inline HTML in a WebView, with a
 * close button that reports to a listener. The two factory methods store strings in the arguments;
 * onViewCreated reads them into fields, sets up the WebView, wires the close button and then
 * defers header and page loading until the fragment is resumed. The WebViewClient shares url and
 * acceptLanguage with populateHeader, so the argument URL is reloaded with the same language
 * header. readArguments has to run first, because the later steps read its lateinit fields.
 */
package com.zenrania.changers.view.shared

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import coil.request.ImageRequest
import coil.request.ImageResult
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.Styleable
import kotlinx.android.synthetic.main.fragment_title_and_web_contents.*
import java.util.Locale
import kotlin.math.roundToInt

class TitleAndWebFragment : ChallengeBaseFragment() {

    /**
     * Called only from the close button's click handler; the fragment does not remove itself.
     */
    interface OnCloseListener {
        fun onClose()
    }

    /**
     * Assigned in readArguments; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var title: String
    private var logoUrl: String? = null
    private lateinit var url: String
    private lateinit var content: String
    /**
     * Stays empty until populateHeader runs in URL mode, so in content mode no real language value
     * is ever built.
     */
    private var acceptLanguage: String = ""

    /**
     * Not kept in the arguments, so after the fragment is recreated it is null until the host sets
     * it again, and clicks then do nothing.
     */
    var closeListener: OnCloseListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_title_and_web_contents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the setup and header steps read the fields this call assigns.
        readArguments()
        setupWebView()
        setupCloseButton()
        populateHeader()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun populateHeader() {
        // Header and page loading run through ViewUtils.runWhenResumed, and the lambda's argument
        // supplies the resources used for the locale.
        ViewUtils.runWhenResumed(this) {
            val configuration = it.resources.configuration
            // From Android N on, the first entry of the configuration's locale list is taken as
            // the primary locale.
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                configuration.locale
            }

            val lang = locale.language
            val country = locale.country.lowercase(locale)

            title_and_web_title.apply {
                Applanga.setText(this, title)
                // A blank title hides the view entirely rather than leaving an empty gap.
                visibility = if (title.isBlank()) View.GONE else View.VISIBLE
            }

            // readArguments defaults a missing logo to "", and isEmpty treats "" the same as null.
            if (TextUtils.isEmpty(logoUrl)) {
                title_and_web_image.visibility = View.GONE
            } else {
                title_and_web_image.apply {
                    visibility = View.VISIBLE
                    val imageLoader = coil.Coil.imageLoader(context)
                    val request = ImageRequest.Builder(context)
                        .data(logoUrl)
                        .target(this)
                        .listener(object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) {}
                            // A failed load hides the image; start, cancel and success need no
                            // handling.
                            override fun onError(request: ImageRequest, throwable: Throwable) {
                                title_and_web_image.visibility = View.GONE
                            }

                            override fun onCancel(request: ImageRequest) {}
                            override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {}
                        })
                        .build()
                    imageLoader.enqueue(request)
                }
            }

            if (!TextUtils.isEmpty(url)) {
                // For example, language "de" with country "CH" (lowercased to "ch") gives
                // "de-ch,de,en", while "fr" with no country gives "fr,en".
                acceptLanguage = if (country.isEmpty()) String.format(Locale.US, "%s,en", lang)
                else String.format(Locale.US, "%s-%s,%s,en", lang, country, lang)
                title_and_web_webview.loadUrl(
                    url, mapOf(
                        "Accept-language" to acceptLanguage
                    )
                )
            } else {
                // Content mode: the HTML string is loaded with no base URL and no history URL.
                title_and_web_webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            }
        }
    }

    private fun setupCloseButton() {
        title_and_web_close.setOnClickListener {
            closeListener?.onClose()
        }
    }

    private fun readArguments() {
        // requireArguments throws if the fragment has no arguments bundle; keys the factory did
        // not set read as "", so exactly one of url and content is normally empty.
        requireArguments().apply {
            title = getString(TITLE_KEY, "")
            logoUrl = getString(LOGO_URL_KEY, "")
            url = getString(URL_KEY, "")
            content = getString(CONTENT_KEY, "")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Setup touches the synthetic view references, which need the fragment to be attached.
        if (!isAdded) {
            return
        }

        title_and_web_webview.let { webView ->

            webView.webViewClient = object : WebViewClient() {
                // Always returns true, so the WebView never follows a link by itself; every
                // navigation goes through this method.
                private fun handleUrl(c: String): Boolean {
                    AppLogger.logRaw(AppLogger.getTag(this), "shouldOverrideUrlLoading() URL : $c")
                    // Only the URL passed in as an argument stays in the WebView, where it is
                    // loaded with the language header. In content mode url is "", so every followed link
                    // leaves the WebView.
                    if (isAdded && url == c) {
                        title_and_web_webview.loadUrl(c, mapOf("Accept-language" to acceptLanguage))
                        return true
                    }
                    // Any other URL is opened through ViewUtils once the fragment is resumed
                    lifecycleScope.launchWhenResumed {
                        // The URL is opened only when getLifecycleActivity returns a non-null
                        // activity at resume time.
                        getLifecycleActivity()?.let {
                            ViewUtils.openUrl(it, c)
                        }
                    }
                    return true
                }

                override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                    return handleUrl(url)
                }

                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    return handleUrl(url)
                }

            }
            // Hides the progress bar once loading reaches 100; the isAdded guard covers callbacks
            // that arrive after the fragment detaches.
            webView.webChromeClient = object : FullscreenChromeClient(requireActivity()) {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    if (!isAdded) {
                        return
                    }
                    if (newProgress >= 100) {
                        title_and_web_progress.visibility = View.GONE
                    }
                }
            }
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.useWideViewPort = true
            webView.settings.pluginState = WebSettings.PluginState.ON

            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

            webView.settings.loadWithOverviewMode = true

            // Every load skips the cache and goes to the network.
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

            // Takes the "normal" text size from the stylesheet and scales it. If that throws, for
            // example when the value does not parse as a float, it falls back to the
            // info_text_size dimension divided by density (so, in dp), or 16.
            StylesheetRegistry.getStylesheet("text-size").getStyle("normal")?.let { textSize ->
                val defaultSize = try {
                    Styleable.DEFAULTS.scaleTextSize(textSize.toFloat(), requireContext())
                } catch (e: Throwable) {
                    context?.resources?.getDimension(R.dimen.info_text_size)?.div(resources.displayMetrics.density) ?: 16.0f
                }

                // dp to pixels: 16 dp at density 2 gives 32 px.
                val convertedSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultSize, resources.displayMetrics)

                val displayMetrics = resources.displayMetrics

                val convertedSizeInPixels = convertedSize

                // Pixels per point, used to express the text size in points for the WebView font settings
                val factorPt = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 1.0f, displayMetrics)

                // One point is xdpi/72 pixels, so with xdpi 320 the factor is about 4.44 and 32 px
                // becomes 7.2, rounded to 7.
                val convertedSizePt = convertedSizeInPixels / factorPt

                AppLogger.logRaw(TitleAndWebFragment::class.simpleName, "$convertedSize = ${convertedSizePt.roundToInt()}")
                // The same rounded value is used as the default and both minimums, so page CSS
                // cannot make text smaller than it.
                webView.settings.defaultFontSize = convertedSizePt.roundToInt()
                webView.settings.minimumFontSize = convertedSizePt.roundToInt()
                webView.settings.minimumLogicalFontSize = convertedSizePt.roundToInt()
            }

            // Repeats the wide viewport setting from earlier in this method.
            webView.settings.useWideViewPort = true
            webView.isScrollbarFadingEnabled = true

        }
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val LOGO_URL_KEY = "logo_url"
        private const val URL_KEY = "url"
        private const val CONTENT_KEY = "content"

        /**
         * Content mode: URL_KEY is left unset, so url reads as "", and every link the page follows
         * is handed to ViewUtils.
         */
        fun newInstance(title: String, content: String, logo: String = ""): TitleAndWebFragment {
            return TitleAndWebFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE_KEY, title)
                    putString(LOGO_URL_KEY, logo)
                    putString(CONTENT_KEY, content)
                }
            }
        }

        /**
         * URL mode: CONTENT_KEY is left unset, and the URL is loaded with the Accept-language
         * header built in populateHeader.
         */
        fun newInstanceWithUrl(title: String, url: String, logo: String = ""): TitleAndWebFragment {
            return TitleAndWebFragment().apply {
                arguments = Bundle().apply {
                    putString(URL_KEY, url)
                    putString(TITLE_KEY, title)
                    putString(LOGO_URL_KEY, logo)
                }
            }
        }
    }
}
