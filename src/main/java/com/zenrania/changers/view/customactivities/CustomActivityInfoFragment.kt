/*
 * Shows one custom activity spec, looked up by id in the local database, and lets the user log it.
 * Each onStart calls loadSpecAndBind, which reads the spec on an IO coroutine and stores it in the
 * spec field. Once the fragment is resumed, it binds the title, colours and coin and CO2 figures,
 * then calls loadWebContent to render the editorial HTML. The floating button either asks the host
 * to scan a QR code or runs a confirm dialog or duration picker into addCustomActivity. On
 * success, its callback refreshes statistics, shows a reward prompt and posts a fragment result.
 * The host must implement Listener, and spec must be loaded before the button or callbacks read
 * it.
 */
package com.zenrania.changers.view.customactivities

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.app.App
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao
import com.zenrania.changers.data.repository.activity.ActivityRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.usecase.customactivity.AddCustomActivity
import com.zenrania.changers.domain.usecase.statistics.ReadCurrentUserStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadOrganisationStatistics
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.sync.CouchbaseInstantStore
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment
import com.zenrania.changers.view.manualtracking.prompts.consciousLivingPrompt
import com.zenrania.changers.view.manualtracking.prompts.medicalPrompt
import com.zenrania.changers.view.manualtracking.prompts.nutritionPrompt
import com.zenrania.changers.view.manualtracking.prompts.rewardPrompt
import com.zenrania.changers.view.manualtracking.prompts.safetyPrompt
import com.zenrania.changers.view.manualtracking.prompts.sportPrompt
import com.zenrania.changers.view.shared.DurationPickerDialogFragment
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.FullscreenChromeClient
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CustomActivityInfoFragment : ChallengeBaseFragment() {

    /**
     * Argument and result keys. newInstance is the expected way to build the fragment, because
     * readArguments dereferences arguments with !!.
     */
    companion object {
        const val ARG_CATEGORY_SLUG = "category_slug"
        const val ARG_ACTIVITY_ID = "activity_id"

        const val RESULT_ACTIVITY_ADDED_KEY = "activity_added_key"

        /**
         * The slug is stored only when the spec has a category with a slug; otherwise the key is
         * absent and categorySlug reads as null.
         */
        fun newInstance(activity: CustomActivitySpec): CustomActivityInfoFragment {
            return CustomActivityInfoFragment().apply {
                arguments = Bundle().apply {
                    activity.customActivityCategory?.slug?.let { putString(ARG_CATEGORY_SLUG, it) }
                    putLong(ARG_ACTIVITY_ID, activity.id)
                }
            }
        }
    }

    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so events arriving while
     * detached are dropped.
     */
    private var listener: Listener? = null
    private var toolbar: Toolbar? = null
    /**
     * Created in onViewCreated and read by addCustomActivity, so an add before the view exists
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var activityRepository: ActivityRepository

    /**
     * DAO used by loadSpecAndBind, created on first use from App.database.
     */
    private var specDatabase: CustomActivitySpecDao? = null
    private var categorySlug: String? = null
    private var activityId: Long? = null
    /**
     * Separate DAO used only by loadWebContent, also created on first use.
     */
    private var database: CustomActivitySpecDao? = null

    /**
     * Assigned by loadSpecAndBind from a background coroutine; updateButtonIcon, the click
     * handlers and addCallback read it, so touching it before the first load finishes throws.
     */
    private lateinit var spec: CustomActivitySpec

    /**
     * Result handler handed to AddCustomActivity; both branches may run after the fragment is
     * detached.
     */
    private val addCallback = object: AddCustomActivity.ActivityCallback {
        override fun onSuccess(customActivity: CreateCustomActivityResponse) {
            // Statistics are refreshed on every successful add, even when no prompt follows.
            loadStatistics()

            val recoins = spec.recoins
            val co2Saved = spec.co2Avoided?.kg ?: 0.0

            // With nothing to reward, only the overlay is hidden; for example, recoins 0 and a
            // null co2Avoided take this branch. isAdded guards requireView inside hideProgress.
            if (recoins <= 0.0 && co2Saved <= 0.0) {
                if (isAdded) hideProgress()
                return
            }

            ViewUtils.runWhenResumed(this@CustomActivityInfoFragment) { ctx ->

                val prompt = when {
                    co2Saved > 0.0 -> rewardPrompt(ctx, recoins, Weight(co2Saved))
                    BrandChecks.isPrettyRewardPrompts().not() -> {
                        rewardPrompt(ctx, spec.recoins)
                    }
                    spec.customActivityCategory?.slug == "nutrition" -> nutritionPrompt(recoins)
                    spec.customActivityCategory?.slug == "sport" -> sportPrompt(recoins)
                    spec.customActivityCategory?.slug == "medical" -> medicalPrompt(recoins)
                    spec.customActivityCategory?.slug == "conscious_living" -> consciousLivingPrompt(recoins)
                    spec.customActivityCategory?.slug == "safety" -> safetyPrompt(recoins)
                    else -> rewardPrompt(ctx, spec.recoins)
                }

                prompt.setLinkButton {
                    Intent().apply {
                        putExtra("RESULT_TYPE", spec.categoryId)
                    }
                    // The spec's category id goes to the host as a Long; nothing is sent when
                    // categoryId is null.
                    spec.categoryId?.let { listener?.onActivitySelected(it.toLong()) }
                }

                hideProgress()
                // Showing the dialog and posting the result wait until the fragment is resumed
                // again, since committing a dialog transaction after state is saved throws.
                ViewUtils.runWhenResumed(this@CustomActivityInfoFragment) {
                    prompt.show(
                            childFragmentManager, PromptDialogFragment.TAG
                    )

                    // The parent receives the id from the create response under
                    // RESULT_ACTIVITY_ADDED_KEY.
                    parentFragmentManager.setFragmentResult(
                            RESULT_ACTIVITY_ADDED_KEY, bundleOf(
                            "activity_id" to customActivity.activityId
                    )
                    )
                }
            }
        }

        // The error is reported even when detached; the overlay is hidden only while still added,
        // because hideProgress calls requireView.
        override fun onFailure(t: Throwable) {
            ErrorReporter.reportThrowable(t)
            if (!isAdded) return
            hideProgress()
        }

    }

    // Guards against binding the spec twice while a load is still running.
    private val loading = AtomicBoolean(false)

    /**
     * Reverses showEditorialLoading: hides the overlay and restores the button icon that was
     * replaced with the empty drawable. Requires a live view.
     */
    private fun hideProgress() {
        requireView().findViewById<FrameLayout>(R.id.misc_editorial_progress)
                .visibility = View.INVISIBLE
        updateButtonIcon()
    }

//region activityRepository
    private fun initRepository() {
        // Built from shared singletons and rebuilt each time the view is created.
        activityRepository = ActivityRepository(
                EntityIdStore, RetrofitProvider.activityRetrofit, App.database
        )
    }
//endregion

//region  read Arguments
    private fun readArguments() {
        // A missing id becomes 0L, which loadSpecAndBind then looks up like any other id.
        categorySlug = arguments!!.getString(ARG_CATEGORY_SLUG)
        activityId = arguments!!.getLong(ARG_ACTIVITY_ID, 0L)
    }
//endregion

//region updateButtonIcon
    private fun updateButtonIcon() {
        val button = requireView().findViewById<FloatingActionButton>(R.id.misc_editorial_button)
        val context = button.context
        // Completed beats QR. The QR icon appears only when the build flag is on and usesQrCode is
        // exactly true; null counts as false.
        val iconRes = when {
            spec.completed -> R.drawable.custom_activity_info_button_done
            BuildConfig.ENABLE_QRCODE_SCANNER -> when (spec.usesQrCode) {
                true -> R.drawable.custom_activity_info_qrcode
                else -> R.drawable.custom_activity_info_button
            }
            else -> R.drawable.custom_activity_info_button
        }
        button.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
    }
//endregion

//region loadStatistics
    private fun loadStatistics() {

        // Both reads run with IO and Main scopes and a final true argument. Their values go to
        // sinks that discard them.
        ReadCurrentUserStatistics(
                FunctionReadCallback(UserStatisticsSink),
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                AppModule.provideTrackingDataRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                true
        ).perform()

        ReadOrganisationStatistics(
                FunctionReadCallback(OrganisationStatisticsSink),
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                AppModule.provideOrganisationStatisticsRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                true
        ).perform()

    }
//endregion

    private fun setupClickListeners() {

        requireView().findViewById<StyleableImageButton>(R.id.customActivityInfo_close).
        setOnClickListener {

            // The fragment does not remove itself; closing is left to the host.
            listener?.onCloseRequested()

        }

        requireView().findViewById<FloatingActionButton>(R.id.misc_editorial_button).run {
            setOnClickListener {
                when {
                    // Uses the same QR condition as updateButtonIcon, so the action matches the
                    // icon shown.
                    BuildConfig.ENABLE_QRCODE_SCANNER && spec.usesQrCode == true -> {
                        listener?.onQrScanRequested()
                    }
                    else -> onAddButtonClicked()
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Setup is skipped when there is no host activity, because FullscreenChromeClient is built
        // from it.
        val hostActivity = lifecycleActivity
        if (hostActivity != null) {
            requireView().findViewById<WebView>(R.id.title_and_web_webview).apply {
                webChromeClient = object : FullscreenChromeClient(hostActivity) {
                    override fun onProgressChanged(
                            webView: WebView,
                            newProgress: Int
                    ) {
                        super.onProgressChanged(webView, newProgress)
                        // The overlay is hidden with GONE once the page reaches 100%, while the
                        // other paths use INVISIBLE.
                        if (newProgress >= 100) {
                            ViewUtils.runWhenResumed(this@CustomActivityInfoFragment) {
                                requireView().findViewById<FrameLayout>(R.id.misc_editorial_progress)
                                        .visibility = View.GONE
                            }
                        }
                    }
                }
                // JavaScript and DOM storage are enabled for the editorial HTML loaded into this
                // view.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
            }
        }
    }

    private fun showEditorialLoading() {
        // The button shows the empty drawable while the add runs; hideProgress puts the real icon
        // back.
        requireView().findViewById<FloatingActionButton>(R.id.misc_editorial_button).run {
            setImageDrawable(
                    ContextCompat.getDrawable(context,
                            R.drawable.custom_activity_info_button_empty
                    )
            )
        }
        requireView().findViewById<FrameLayout>(R.id.misc_editorial_progress)
                .visibility = View.VISIBLE
    }

//region  addcustomActivity
    private fun addCustomActivity(duration: Long?) {

        // Guard because this is called from dialog and picker callbacks that can fire after
        // detach.
        if (!isAdded) return

        showEditorialLoading()
        // A null duration means no duration; the picker path passes seconds. Results are delivered
        // to addCallback.
        AddCustomActivity(
                spec, activityRepository, this.lifecycleScope,
                CoroutineScope(Dispatchers.IO), CouchbaseInstantStore, addCallback, duration
        ).perform()

    }
//endregion

    private fun loadSpecAndBind() {

        // getAndSet checks and marks in one atomic step, so a second onStart during a load returns
        // immediately. The flag is cleared only at the end of the resumed binding block.
        if (loading.getAndSet(true)) return

        GlobalScope.launch(Dispatchers.IO) {
            // isAdded is checked on the IO thread before touching the database.
            if (!isAdded) return@launch

            specDatabase = specDatabase.let { it } ?: CustomActivitySpecDao(App.database)

            // An unknown id makes the host close on the Main dispatcher and stops the bind.
            // activityId!! relies on readArguments having run in onCreate.
            val spec = specDatabase!!.findById(activityId!!) ?: run {
                launch(Dispatchers.Main) { listener?.onCloseRequested() }
                return@launch
            }

            // The local val shadows the field, and this assignment publishes the spec to the rest
            // of the fragment.
            this@CustomActivityInfoFragment.spec = spec

            // All view work waits until the fragment is resumed, so requireView has a view to
            // return.
            ViewUtils.runWhenResumed(this@CustomActivityInfoFragment) { ctx ->

                Applanga.setText(
                        requireView().findViewById<StyleableTextView>(R.id.misc_editorial_title),
                        spec.name
                )

                requireView().findViewById<FloatingActionButton>(R.id.misc_editorial_button).visibility = View.VISIBLE

                // The colour comes from the categorySlug argument, not from the loaded spec's
                // category.
                val color = ViewUtils.getActivityColor(ctx, categorySlug)

                // If the bar has a background drawable, it is tinted with a MULTIPLY filter; if it
                // has none, the colour becomes its background.
                requireView().findViewById<ConstraintLayout>(R.id.misc_editorial_bar).background?.run {
                    colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
                } ?: run {
                requireView().findViewById<ConstraintLayout>(R.id.misc_editorial_bar)
                        .setBackgroundColor(color)
                }

                // mutate keeps the tint from spreading to other users of the shared crosswhite
                // drawable state.
                ContextCompat.getDrawable(ctx, R.drawable.crosswhite)?.mutate()
                        ?.let { drawable ->

                            DrawableCompat.setTint(drawable, color)

                            requireView().findViewById<StyleableImageButton>(R.id.customActivityInfo_close).
                            setImageDrawable(drawable)
                        }

                updateButtonIcon()

                // Coins are shown as a whole number. The plural label uses recoins.toInt(), so 1.9
                // selects the plural form for 1.
                Applanga.setText(requireView().findViewById(R.id.misc_editorial_recoins),
                NumberFormatter.formatWholeNumber(spec.recoins)
                )

                Applanga.setText(requireView().findViewById(R.id.misc_editorial_recoinsLabel),
                        ApplangaStrings.getQuantityString(context, R.plurals.coin_name, spec.recoins.toInt())
                )

                // The CO2 row shows only for a positive kg value. INVISIBLE keeps its layout space
                // when it is hidden.
                when {
                    (spec.co2Avoided?.kg ?: 0.0) > 0.0 -> {
                        requireView().findViewById<ImageView>(R.id.misc_editorial_bee)
                                .visibility = View.VISIBLE
                        requireView().findViewById<StyleableTextView>(R.id.misc_editorial_co2)
                                .visibility = View.VISIBLE
                        requireView().findViewById<StyleableTextView>(R.id.misc_editorial_co2_savingsLabel)
                                .visibility = View.VISIBLE

                        Applanga.setText(
                                requireView().findViewById<StyleableTextView>(R.id.misc_editorial_co2),
                                ValueFormatter.formatCo2Weight(
                                        requireView().findViewById<StyleableTextView>(R.id.misc_editorial_co2).context,
                                        spec.co2Avoided
                                )
                        )

                        Applanga.setText(
                                requireView().findViewById(R.id.misc_editorial_co2_savingsLabel),
                                ApplangaStrings.getString(requireView().findViewById<StyleableTextView>(R.id.misc_editorial_co2_savingsLabel).context,
                                              R.string.co2_savings))
                    }
                    else -> {
                        requireView().findViewById<ImageView>(R.id.misc_editorial_bee)
                                .visibility = View.INVISIBLE
                        requireView().findViewById<StyleableTextView>(R.id.misc_editorial_co2)
                                .visibility = View.INVISIBLE
                        requireView().findViewById<StyleableTextView>(R.id.misc_editorial_co2_savingsLabel)
                                .visibility = View.INVISIBLE
                    }
                }

                // The editorial load starts only after binding, and the loading flag is then
                // released.
                loadWebContent()
                loading.set(false)
            }
        }
    }

    private fun loadWebContent() {

        // The overlay is shown here and hidden in both branches below once the fragment is
        // resumed.
        requireView().findViewById<FrameLayout>(R.id.misc_editorial_progress).visibility = View.VISIBLE

        GlobalScope.launch(Dispatchers.IO) {
            database = database ?: CustomActivitySpecDao(App.database)
            // Reads the spec again through its own DAO instead of the bound field; the !! assumes
            // the row still exists.
            val spec = database!!.findById(activityId!!)!!
            val editorial = spec.editorial
            // A null or empty editorial skips the WebView and only hides the overlay.
            if (!TextUtils.isEmpty(editorial)) {
                val html = ViewUtils.wrapEditorialHtml(editorial)
                lifecycleScope.launchWhenResumed {
                    requireView().findViewById<WebView>(R.id.title_and_web_webview).run {
                        // Loaded with a null base URL as UTF-8 HTML from wrapEditorialHtml.
                        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                    }

                    requireView().findViewById<WebView>(R.id.title_and_web_webview).run {
                        setHorizontalScrollBarEnabled(false)
                    }

                    requireView().findViewById<FrameLayout>(R.id.misc_editorial_progress)
                            .visibility = View.INVISIBLE
                }
            } else {
                lifecycleScope.launchWhenResumed {
                    requireView().findViewById<FrameLayout>(R.id.misc_editorial_progress)
                            .visibility = View.INVISIBLE
                }
            }
        }
    }

    protected fun onAddButtonClicked() {
        if (!isAdded) return

        val lifecycleActivity = lifecycleActivity ?: return

        // An already completed spec shows the daily time-frame dialog instead of adding it again.
        if (spec.completed) {
            ErrorReporter.showDialog(
                    ErrorInfo(ApplangaStrings.getString(App.context,
                            R.string.entryTimeFrameDailyTitle),
                            ApplangaStrings.getString(App.context,
                                    R.string.entryTimeFrameDailyDescription)
                            )
            )
            return
        }

        if (spec.allowDuration == true) {

            // The picker bounds are 1 and 10 * 60 = 600. The result is read as minutes.
            val pickerDialog = DurationPickerDialogFragment.newInstance(
                    spec.name,
                    ApplangaStrings.getString(lifecycleActivity, R.string.activity_picker_how_long),
                    ApplangaStrings.getString(lifecycleActivity, R.string.manual_entry_add_button),
                    1,
                    10 * 60
            )

            // Registered on childFragmentManager before the picker is shown. Minutes are converted
            // to seconds, so 30 becomes 1800.
            childFragmentManager.setFragmentResultListener(
                    "duration_picker_request", this
            ) { _, result ->
                val minutes = result.getInt(
                        "duration_picker_minutes"
                )
                addCustomActivity(TimeUnit.MINUTES.toSeconds(minutes.toLong()))
            }
            pickerDialog.show(childFragmentManager, "DurationPickerDialog")
        } else {

            // Without a duration, a confirm dialog is built by nesting Applanga setters around the
            // builder: a title, a message with the spec name, Yes adding with no duration, and No
            // using DismissListener.
            Applanga.setNegativeButton(
                    Applanga.setPositiveButton(
                            Applanga.setMessage(
                                    Applanga.setTitle(
                                            AlertDialog.Builder(
                                                    ContextThemeWrapper(
                                                            lifecycleActivity, R.style.AppTheme_AlertDialogStyle
                                                    )
                                            ),
                                            R.string.misc_prompt_confirm
                                    ),
                                    ApplangaStrings.getStringWithArgs(
                                            lifecycleActivity,
                                            R.string.misc_prompt_confirm_content,
                                            spec.name
                                    )
                            ),
                            ApplangaStrings.getString(lifecycleActivity, R.string.action_yes),
                            DialogInterface.OnClickListener { di, _ ->
                                addCustomActivity(null)
                                di.dismiss()
                            }
                    ),
                    ApplangaStrings.getString(lifecycleActivity, R.string.action_no),
                    DismissListener
            ).show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting a non-null context to Listener? throws ClassCastException if the host does not
        // implement Listener.
        listener = context as Listener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read once, before onStart triggers the first load.
        readArguments()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.customactivityinfo_fragment, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // WebView onResume and resumeTimers pair with onPause and pauseTimers in onStop. The timer
        // calls act on all WebViews in the process.
        requireView().findViewById<WebView>(R.id.title_and_web_webview).run {
            onResume()
        }

        requireView().findViewById<WebView>(R.id.title_and_web_webview).run {
            resumeTimers()
        }

        // Runs on every start, so returning to the fragment re-reads and re-binds the spec.
        loadSpecAndBind()

    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<WebView>(R.id.title_and_web_webview).run {
            onPause()
        }
        requireView().findViewById<WebView>(R.id.title_and_web_webview).run {
            pauseTimers()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button handlers read spec and activityRepository only when clicked; the repository
        // is created right after and spec arrives in onStart.
        setupClickListeners()
        initRepository()
        setupWebView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Host callbacks for closing, following a category link, and starting a QR scan.
     */
    interface Listener {
        fun onCloseRequested()
        fun onActivitySelected(categoryId: Long)
        fun onQrScanRequested()
    }

}
