/*
 * Implements the screen for sending kudos to one recipient, who is given either as a participant
 * object or only by email address. onCreate reads the recipient from the arguments, and onStart
 * loads the profile (which picks the wallet and then loads organisation entities) and the kudos
 * themes in parallel, counting the outstanding loads to hide the progress overlay. Every input
 * change goes through canSubmit to enable or dim the send menu item. Sending renders the preview
 * view into a JPEG in app-private storage, then passes it with the form values to SendKudos.
 * Navigation and the result of a successful send are handed to the host activity through
 * SendKudosListener.
 */
package com.zenrania.changers.view.kudos

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import coil.load
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.kudos.SendKudosService
import com.zenrania.changers.domain.model.kudos.KudosParticipant
import com.zenrania.changers.domain.model.kudos.KudosTheme
import com.zenrania.changers.domain.model.kudos.OrganisationEntity
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.kudos.ReadKudosThemes
import com.zenrania.changers.domain.usecase.kudos.ReadOrganisationEntities
import com.zenrania.changers.domain.usecase.kudos.SendKudos
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.analytics.logEvent2
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableLinearLayout
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.SelectOptionDialog
import com.zenrania.changers.view.shared.SimpleTextWatcher
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.io.FileOutputStream

/**
 * The hosting activity must implement SendKudosListener, and the arguments must come from
 * newInstance or newInstanceForEmail, because onCreate expects one of their two keys.
 */
class SendKudosFragment : ChallengeBaseFragment() {

    /**
     * Callbacks to the host activity: this fragment never navigates itself but asks the host to
     * open the theme picker, go back, or react after a successful send.
     */
    interface SendKudosListener {
        fun showThemePicker(previouslySelected: String = "", kudosParticipant: KudosParticipant?, email: String)
        fun navigateBack()
        fun onKudosSent()
    }

    /**
     * Assigned in onAttach from the host context; reading it before attach throws.
     */
    private lateinit var listener: SendKudosListener
    /**
     * Always set in onCreate and used as the recipient address sent with the request. It holds the
     * participant's company email, or "n/a" when that is null, or else the email argument.
     */
    private lateinit var _email: String
    /**
     * Null when the screen was opened by email only; then the display name falls back to the email
     * and a null id is sent.
     */
    private var recipient: KudosParticipant? = null
    /**
     * Null until the options menu is created, so updateSubmitButton does nothing before then.
     */
    private var sendMenuItem: MenuItem? = null
    /**
     * Preselected with the first loaded theme unless one was already chosen; its slug is read when
     * the request is built.
     */
    private var selectedTheme: KudosTheme? = null
    private var selectedOrganisationEntity: OrganisationEntity? = null
    private var selectedOrganisationArea: OrganisationEntity.OrganisationArea? = null
    private var profile: Profile? = null
    /**
     * Set to true only by the private option of the entity picker and reset to false when an
     * entity is picked; sent with the request.
     */
    private var isPrivateKudos = false
    private var unusedIndex = 0
    /**
     * The private option is always position 0 in the entity picker, so entity list positions are
     * shifted by one.
     */
    private var privateEntityIndex = 0
    /**
     * Position of the company wallet in the wallet picker, which only offers it when the user has
     * more than one wallet.
     */
    private val companyWalletIndex = 1
    /**
     * Set by selectWallet once the profile arrives, or by the wallet picker. updateCoinsRemaining
     * and sendKudosRequest read it directly; canSubmit checks isInitialized first.
     */
    private lateinit var wallet: Profile.Wallet
    /**
     * Count of initial loads still running; the progress overlay is hidden once it drops below 1.
     */
    private var pendingRequests = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement SendKudosListener.
        listener = context as SendKudosListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && requireArguments().containsKey(RECEIVER_KEY)) {
            recipient = arguments?.getSerializable(RECEIVER_KEY) as KudosParticipant
            _email = recipient?.companyEmail ?: "n/a"
        } else {
            _email = arguments?.getString(RECEIVER_EMAIL_KEY)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.kudos_sendkudos_fragment, container, false)
        // Needed so onCreateOptionsMenu runs and the send item exists for updateSubmitButton.
        setHasOptionsMenu(true)
        setupToolbar(rootView)

        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items contributed by the host so only this fragment's menu shows; Applanga's
        // inflater and localizeMenu supply translated titles.
        menu.clear()
        val appLangaInflater = Applanga.getMenuInflater(inflater)
        appLangaInflater.inflate(R.menu.kudos_sendkudos_menu, menu)
        Applanga.localizeMenu(appLangaInflater, R.menu.kudos_sendkudos_menu, menu)
        sendMenuItem = menu.findItem(R.id.kudos_send)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow enabled in setupToolbar; going back is left to the host.
            android.R.id.home -> {
                listener.navigateBack()
                true
            }
            R.id.kudos_send -> {
                submitKudos()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers use requireView, so they run here rather than in onCreateView, where the
        // view is not yet attached to the fragment.
        applyLocalizedTexts()
        bindInputListeners()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Refreshes the reference in case the menu was rebuilt since onCreateOptionsMenu.
        val sendItem = menu.findItem(R.id.kudos_send)
        if (sendItem != null) {
            sendMenuItem = sendItem
        }
    }

    override fun onStart() {
        super.onStart()
        // Two decrements are expected: one from the organisation-entities read nested in the
        // profile callback and one from the themes read. The profile read itself does not
        // decrement. Each onStart resets the count and reloads both.
        pendingRequests = 2

        val progress: FrameLayout = requireView().findViewById(R.id.sendkudos_progress)
        progress.visibility = View.VISIBLE

        // The wallet is selected before updateCoinsRemaining because that method reads wallet.
        ReadProfile(
                FunctionReadCallback { currentProfile: Profile ->
                    profile = currentProfile
                    selectWallet(currentProfile)
                    updateCoinsRemaining(getCoinsValue())
                    bindWalletLink(currentProfile)

                    // Starts only after the profile arrives, since it needs the profile's
                    // organisation id.
                    ReadOrganisationEntities(
                            FunctionReadCallback { organisationEntities: ArrayList<OrganisationEntity> ->
                                bindOrganisationEntities(organisationEntities)
                                onRequestFinished()
                            },
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            AppModule.provideOrganisationEntitiesRepository(),
                            currentProfile.organisation.id
                    ).perform()

                }, CoroutineScope(Dispatchers.IO),
                viewLifecycleOwner.lifecycleScope,
                AppModule.provideCommunityRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                false
        ).perform()

        // A theme already chosen (for example through the host's picker) is kept when onStart runs
        // again; an empty list leaves the selection unchanged.
        ReadKudosThemes(FunctionReadCallback { themes: ArrayList<KudosTheme> ->
            if (themes.size > 0) {
                if (selectedTheme == null) {
                    showSelectedTheme(themes.first())
                }
            }

            onRequestFinished()
        }, CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                AppModule.provideKudosThemeRepository()).perform()
        // Evaluates the current inputs at once; each finished load calls it again.
        updateSubmitButton()
    }

    /**
     * Updates both the theme field and the preview, and the preview is what gets rendered into the
     * sent image. A null background or title becomes an empty string in the preview.
     */
    fun showSelectedTheme(theme: KudosTheme) {
        selectedTheme = theme
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_themeInput), theme.title)
        requireView().findViewById<AppCompatImageView>(R.id.sendkudos_themePreview).load(theme.background)
        requireView().findViewById<SendKudosPreview>(R.id.sendkudos_preview).backgroundImage = theme.background ?: ""
        requireView().findViewById<SendKudosPreview>(R.id.sendkudos_preview).message = theme.title ?: ""
    }

    /* Binding */
    private fun bindWalletLink(profile: Profile) {
        // The options list is rebuilt on every click from the profile captured when the link was
        // bound. Example: two wallets give [private, company], while one or none give only
        // [private].
        requireView().findViewById<StyleableButton>(R.id.sendkudos_walletLink).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val transaction = childFragmentManager.beginTransaction()
                val options: ArrayList<String> = if ((profile.user.wallets?.size ?: 0) > 1)
                    arrayListOf(
                            ApplangaStrings.getString(context, R.string.kudos_privateWallet),
                            ApplangaStrings.getString(context, R.string.kudos_companyWallet))
                else
                    arrayListOf(
                            ApplangaStrings.getString(context, R.string.kudos_privateWallet))
                val walletDialog = SelectOptionDialog.newInstance(
                    options
                )

                // The option listener is attached only after the show transaction commits and the
                // fragment is resumed.
                transaction.runOnCommit {
                    lifecycleScope.launchWhenResumed {
                        walletDialog.listener = object : SelectOptionDialog.OptionListener {
                            override fun onOptionSelected(index: Int, option: String) {
                                // Choosing the company entry picks the wallet of type
                                // "recognition", and any other choice the one of type "recoins".
                                // The label and the remaining count are then refreshed.
                                wallet = if (index == companyWalletIndex)
                                    profile.user.wallets?.first { w -> w.type == "recognition" }
                                            ?: createDefaultWallet(profile)
                                else
                                    profile.user.wallets?.first { w -> w.type == "recoins" }
                                            ?: createDefaultWallet(profile)

                                updateWalletLabel()
                                updateCoinsRemaining(getCoinsValue())
                            }
                        }
                    }
                }

                walletDialog.show(transaction, "wallet_picker")
            }
        })
    }

    private fun bindOrganisationEntities(organisationEntities: ArrayList<OrganisationEntity>) {
        // The entity list is captured when the first load finishes; the dialog is rebuilt from it
        // on each click.
        requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationEntity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val transaction = childFragmentManager.beginTransaction()
                // Only entities with kudos enabled and a name are offered, and this filtered list
                // is also what the chosen index reads from.
                val organisationEntitiesNoNullSettings = ArrayList(organisationEntities.filter { e -> e.settings?.kudosEnabled == true && e.name != null })
                // Options are the private label followed by entity names. Example: entities [A
                // enabled, B disabled, C enabled] give [Private, A, C], and index 2 maps to the
                // filtered list's index 1, which is C.
                val entityDialog = SelectOptionDialog.newInstance(ArrayList(arrayListOf(ApplangaStrings.getString(context, R.string.sendkudos_private)) + organisationEntitiesNoNullSettings.map { e -> e.name ?: "" }))

                transaction.runOnCommit {
                    lifecycleScope.launchWhenResumed {
                        entityDialog.listener = object : SelectOptionDialog.OptionListener {
                            override fun onOptionSelected(index: Int, option: String) {
                                if (index == privateEntityIndex) {
                                    selectPrivateRecipient()
                                } else {
                                    selectOrganisationEntity(organisationEntitiesNoNullSettings[index - 1])
                                }
                            }
                        }
                    }
                }

                entityDialog.show(transaction, "organisation_entity_picker")
            }
        })
    }

    /**
     * Non-integer or empty input counts as 0. Examples: "" gives 0, "12" gives 12, "1.5" gives 0.
     */
    private fun getCoinsValue(): Int {
        return try {
            requireView().findViewById<StyleableEditText>(R.id.sendkudos_coinsInput).text.toString().toInt()
        } catch (ignored: Throwable) {
            0
        }
    }

    private fun bindInputListeners() {
        // On every edit this recomputes the remaining balance and the send state, and switches the
        // keyboard action to Send only while the form can be submitted.
        requireView().findViewById<StyleableEditText>(R.id.sendkudos_coinsInput).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                updateCoinsRemaining(getCoinsValue())
                updateSubmitButton()

                if (canSubmit()) {
                    requireView().findViewById<EditText>(R.id.sendkudos_coinsInput).imeOptions = EditorInfo.IME_ACTION_SEND
                } else {
                    requireView().findViewById<EditText>(R.id.sendkudos_coinsInput).imeOptions = EditorInfo.IME_ACTION_UNSPECIFIED
                }
            }
        })

        // Submits on the Send or Done action or on an Enter key press without Shift; Shift+Enter
        // returns false and is left to the field. submitKudos checks canSubmit again, so invalid
        // input sends nothing even though true is returned.
        requireView().findViewById<StyleableEditText>(R.id.sendkudos_coinsInput).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // soft keyboard actions arrive without a key event
                if (keyEvent == null || !keyEvent.isShiftPressed) {
                    if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                        submitKudos()
                        return true
                    }
                }

                return false
            }
        })

        requireView().findViewById<StyleableEditText>(R.id.sendkudos_messageInput).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })
        // The host's picker is opened with an empty previous selection, the participant (possibly
        // null) and the email.
        requireView().findViewById<StyleableTextView>(R.id.sendkudos_themeInput).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.showThemePicker("", recipient, getRecipientEmail())
            }
        })
    }

    /* UI helper methods */
    private fun applyLocalizedTexts() {
        // Fills the static labels and hints with localized strings, then the preview's recipient
        // fields and the recipient chip.
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_kudosToHint), ApplangaStrings.getString(context, R.string.sendkudos_kudosto_label))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_coinsHint), ApplangaStrings.getStringWithArgs(context, R.string.sendkudos_kudosTo_addCoinsHint, ApplangaStrings.getString(context, R.string.coin_name_plural_no_quantity)))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_orgSettingsHint), ApplangaStrings.getString(context, R.string.sendkudos_orgSettingsHint))
        Applanga.setHint(requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationEntity), ApplangaStrings.getString(context, R.string.sendkudos_orgEntityHint))
        Applanga.setHint(requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationArea), ApplangaStrings.getString(context, R.string.sendkudos_orgAreaHint))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_messageHint), ApplangaStrings.getString(context, R.string.sendkudos_messageHint))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_themeHint), ApplangaStrings.getString(context, R.string.sendkudos_themeHint))

        Applanga.setHint(requireView().findViewById<StyleableEditText>(R.id.sendkudos_coinsInput), ApplangaStrings.getString(context, R.string.sendkudos_coinsExample))

        // set preview fields
        requireView().findViewById<SendKudosPreview>(R.id.sendkudos_preview).recipientPicture = recipient?.image ?: ""
        // The recipient picture set above is an empty string when there is no participant.
        requireView().findViewById<SendKudosPreview>(R.id.sendkudos_preview).recipientName = getRecipientDisplayName()

        // add recipient to recipients
        val recipientChip = LayoutInflater.from(context).inflate(R.layout.view_chip, requireView().findViewById<ChipGroup>(R.id.fragment_newpost_teamsLayout), false) as Chip
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        Applanga.setText(recipientChip, getRecipientDisplayName())
        requireView().findViewById<StyleableLinearLayout>(R.id.sendkudos_kudosToLayout).addView(recipientChip, params)

        AppLogger.logRaw(SendKudosFragment::class.simpleName, "NAME: " + getRecipientDisplayName() + ", EMAIL: " + getRecipientEmail())
    }

    /**
     * Returns "firstname lastname" for a participant, otherwise the email.
     */
    private fun getRecipientDisplayName(): String {
        return if (recipient != null) recipient!!.firstname + " " + recipient!!.lastname else getRecipientEmail()
    }

    private fun getRecipientEmail(): String {
        return _email
    }

    /**
     * Called once per finished initial load; the overlay hides at zero, and the send state is
     * re-evaluated either way.
     */
    private fun onRequestFinished() {
        pendingRequests -= 1
        if (pendingRequests < 1) {
            val progress: FrameLayout = requireView().findViewById(R.id.sendkudos_progress)
            progress.visibility = View.GONE
        }

        updateSubmitButton()
    }

    private fun updateCoinsRemaining(coins: Int) {
        // The balance is truncated to Int before subtracting. Example: a balance of 50.7 with 60
        // typed gives 50 - 60 = -10, shown in the "emissions" colour instead of the form's normal
        // colour.
        val coinsLeft = wallet.recoins.toInt() - coins
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_coinsRemaining), ApplangaStrings.getStringWithArgs(context, R.string.sendkudos_coins_left, NumberFormatter.formatWholeNumber(coinsLeft)))
        // Both stylesheet entries must be present, since each lookup is forced with !!.
        requireView().findViewById<StyleableTextView>(R.id.sendkudos_coinsRemaining).setTextColor(if (coinsLeft < 0) Colour.parse(StylesheetRegistry.getStylesheet("color").getStyle("emissions")!!).asInt else Colour.parse(StylesheetRegistry.getStylesheet(".recognition-form-amount-left").getStyle("text-color")!!).asInt)
    }

    /**
     * A disabled item is dimmed to 25% opacity if it has an action view.
     */
    private fun updateSubmitButton() {
        if (sendMenuItem != null) {
            val item = sendMenuItem!!
            if (canSubmit()) {
                item.isEnabled = true
                item.actionView?.alpha = 1f
            } else {
                item.isEnabled = false
                item.actionView?.alpha = 0.25f
            }
        }
    }

    private fun setupToolbar(rootView: View) {
        // The activity must be an AppCompatActivity; the fragment's toolbar replaces its action
        // bar, with a tinted navigation icon and a localized title.
        val activity = lifecycleActivity as AppCompatActivity
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(ViewUtils.getTintedDrawable(activity))
        activity.setSupportActionBar(toolbar)
        val actionBar = activity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val titleView: TextView = rootView.findViewById(R.id.toolbar_title)
        Applanga.setText(titleView, ApplangaStrings.getString(context, R.string.sendkudos_title))
    }

    private fun showOrganisationArea() {
        requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationArea).visibility = View.VISIBLE
    }

    private fun hideOrganisationArea() {
        requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationArea).visibility = View.GONE
    }

    /* Sending data */

    private fun canSubmit(): Boolean {
        // The limit is the selected wallet's balance, or 0 while the profile is still loading.
        // Until it loads, only an amount of 0 passes this check.
        val availableForSending = if (::wallet.isInitialized) wallet.recoins.toInt() else 0
        // A failed parse counts as 0 here, which is why hasAmount parses the text again below.
        val intendedToBeSent = getCoinsValue()
        val enoughCoinsIntended = intendedToBeSent <= availableForSending

        val hasText = requireView().findViewById<StyleableEditText>(R.id.sendkudos_messageInput).text?.isNotBlank() ?: false
        var hasAmount = false

        // Parsing separately tells an empty or non-numeric field apart from a typed 0, which
        // getCoinsValue cannot.
        try {
            requireView().findViewById<StyleableEditText>(R.id.sendkudos_coinsInput).text.toString().toInt()
            hasAmount = true
        } catch (ignored: Throwable) {
            // not a number, hasAmount stays false
        }

        // Example with a balance of 30 and message "hi": "30" passes, "31" fails on balance, "-5"
        // parses but fails the sign check, and "" fails hasAmount. Theme and entity selection are
        // not part of this check.
        return hasText && hasAmount && enoughCoinsIntended && intendedToBeSent >= 0
    }

    /**
     * getDir returns the app-private "images" directory. The file name is fixed, so each send
     * overwrites the previous image, and sendKudosRequest calls this again to get the same path.
     */
    private fun getImageFile(): File {
        val cw = ContextWrapper(lifecycleActivity)
        val directory = cw.getDir("images", Context.MODE_PRIVATE)

        // A failure to create the directory is recorded as a "non_fatal" analytics event, and the
        // path is returned anyway.
        if (!directory.exists()) {
            try {
                directory.mkdir()
            } catch (ignored: Throwable) {
                val params = Bundle()
                params.putString("details", "directory images cannot be created")
                params.putString("stacktrace", Log.getStackTraceString(ignored))
                logEvent2("non_fatal", params)
            }
        }

        return File(directory, POST_IMAGE_FILE_NAME)
    }

    /**
     * Does nothing unless canSubmit passes. It renders the preview, writes it to the image file,
     * then starts the request.
     */
    private fun submitKudos() {
        if (canSubmit()) {
            var theBitmap: Bitmap?

            try {
                // A null or failed rendering reports an error and aborts before any file is
                // touched.
                theBitmap = requireView().findViewById<SendKudosPreview>(R.id.sendkudos_preview).getBitmapFromView()!!
            } catch (t: Throwable) {
                ErrorReporter.report(ErrorInfo(ApplangaStrings.getString(context, R.string.cannot_write_share_image), Log.getStackTraceString(t)))
                return
            }

            val out: FileOutputStream
            val file = getImageFile()

            try {
                // The old image is removed first so createNewFile starts from an empty file.
                file.delete()
            } catch (ignored: Exception) {
                AppLogger.logRaw(SendKudosFragment::class.simpleName, "CANNOT DELETE FILE: " + file.absolutePath)
            }

            // The full-size rendering is scaled with 720 by 720 bounds and recycled right away;
            // only the scaled copy is used after this.
            val bitmap: Bitmap = ViewUtils.scaleBitmap(theBitmap!!, 720, 720)
            theBitmap!!.recycle()

            file.createNewFile()
            file.deleteOnExit()
            out = FileOutputStream(file)
            // Written as JPEG at quality 85.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            AppLogger.logRaw(SendKudosFragment::class.simpleName, "TARGET: " + bitmap.width + " x " + bitmap.height)

            // Logged size in whole KiB, for example 150000 bytes gives 146.
            val filesize = (file.length() / 1024).toString().toInt()
            AppLogger.logRaw(SendKudosFragment::class.simpleName, "FILE SIZE: $filesize")

            out.flush()
            out.close()
            AppLogger.logRaw(SendKudosFragment::class.simpleName, "FILE SAVED")
            // Recycled only after the stream is closed and the file is complete.
            bitmap.recycle()
            AppLogger.logRaw(SendKudosFragment::class.simpleName, "BITMAP RECYCLED")

            // The request is started only while the fragment still has a context.
            if (context == null) {
                AppLogger.logRaw(SendKudosFragment::class.simpleName, "CONTEXT IS  NULL")
            } else {
                AppLogger.logRaw(SendKudosFragment::class.simpleName, "CONTEXT IS NON-NULL")
                sendKudosRequest()
            }
        }
    }

    /**
     * Hides the send item and shows the overlay while the request runs. On failure both are
     * restored; on success they stay as they are and the host takes over through onKudosSent.
     */
    private fun sendKudosRequest() {
        try {
            // block UI
            val progress: FrameLayout = requireView().findViewById(R.id.sendkudos_progress)
            progress.visibility = View.VISIBLE
            sendMenuItem?.isVisible = false

            // The request carries the recipient email, the wallet type, the image file, the
            // participant id (null for email-only), the theme slug, the coin amount, the message
            // and the private flag.
            SendKudos(
                    SendKudosService(RetrofitProvider.sstRetrofit, EntityIdStore),
                    object : ReadEntity.EntityCallback<Any> {
                        // Shows a localized dialog, then restores the send item and overlay so the
                        // user can retry.
                        override fun onError(throwable: Throwable) {
                            ErrorReporter.showDialog(ErrorInfo(ApplangaStrings.getString(context, R.string.sendkudos_cannotSend_title), ApplangaStrings.getString(context, R.string.sendkudos_cannotSend_message)))
                            sendMenuItem?.isVisible = true
                            updateSubmitButton()
                            val progressView: FrameLayout = requireView().findViewById(R.id.sendkudos_progress)
                            progressView.visibility = View.GONE
                        }

                        override fun onSuccess(entity: Any) {
                            listener.onKudosSent()
                        }

                        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Any) {
                            // a cached version is of no use here
                        }
                    },
                    CoroutineScope(Dispatchers.IO),
                    lifecycleScope,
                    getRecipientEmail(),
                    wallet.type,
                    getImageFile(),
                    recipient?.id,
                    selectedTheme!!.slug!!,
                    getCoinsValue(),
                    requireView().findViewById<StyleableEditText>(R.id.sendkudos_messageInput).text.toString(),
                    isPrivateKudos
            ).perform()
        } catch (e: Throwable) {
            // Anything thrown while building or starting the request is reported, and the screen
            // is restored as after a failed send.
            ErrorReporter.reportThrowable(e)
            sendMenuItem?.isVisible = true
            updateSubmitButton()
            val progressView: FrameLayout = requireView().findViewById(R.id.sendkudos_progress)
            progressView.visibility = View.GONE
        }
    }

    /* Helpers */
    private fun selectWallet(profile: Profile) {
        // A stored preferred wallet id above 0 wins if the profile has that wallet. Example:
        // preferred 7 with wallets [3, 7] picks 7; preferred 9 picks 3; no wallets gives the
        // default wallet.
        val currentWalletId = App.prefs.preferredWalletId

        if (currentWalletId > 0L && profile.user.wallets?.isNotEmpty() == true && profile.user.wallets?.any { it.id == currentWalletId } == true) {
            wallet = profile.user.wallets?.first { it.id == currentWalletId } ?: createDefaultWallet(profile)
            updateWalletLabel()
        } else {
            wallet = profile.user.wallets?.firstOrNull() ?: createDefaultWallet(profile)
            updateWalletLabel()
        }
    }

    /**
     * Marks the kudos private and drops any entity and area choice, hiding the area field.
     */
    private fun selectPrivateRecipient() {
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationEntity), ApplangaStrings.getString(context, R.string.sendkudos_private))
        isPrivateKudos = true
        clearOrganisationEntity()
        clearOrganisationArea()
        hideOrganisationArea()
        updateSubmitButton()
    }

    /**
     * Shows the area field and records the entity. The area click listener is replaced on each
     * call, so it always lists the current entity's areas.
     */
    private fun selectOrganisationEntity(organisationEntity: OrganisationEntity) {
        showOrganisationArea()
        isPrivateKudos = false
        selectedOrganisationEntity = organisationEntity
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationEntity), organisationEntity.name)
        val areas = ArrayList(organisationEntity.organisationAreas ?: emptyList())

        // The area is filled in automatically only when the entity has exactly one; otherwise it
        // is cleared for the user to pick.
        if (areas.size == 1) {
            selectOrganisationArea(areas.first())
        } else {
            selectOrganisationArea(null)
        }

        requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationArea).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val transaction = childFragmentManager.beginTransaction()
                // Areas without a name are left out, and the chosen index reads from this filtered
                // list, which matches the dialog's option order.
                val areasNoNulls = ArrayList(areas.filter { a -> a.name != null })
                val areaDialog = SelectOptionDialog.newInstance(ArrayList(areasNoNulls.map { a -> a.name ?: "" }))

                transaction.runOnCommit {
                    lifecycleScope.launchWhenResumed {
                        areaDialog.listener = object : SelectOptionDialog.OptionListener {
                            override fun onOptionSelected(index: Int, option: String) {
                                selectOrganisationArea(areasNoNulls[index])
                            }
                        }
                    }
                }

                areaDialog.show(transaction, "organisation_area_picker")
            }
        })
    }

    /**
     * Null clears both the displayed name and the selection.
     */
    private fun selectOrganisationArea(organisationArea: OrganisationEntity.OrganisationArea?) {
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.sendkudos_organisationArea), organisationArea?.name ?: "")
        selectedOrganisationArea = organisationArea
        updateSubmitButton()
    }

    private fun clearOrganisationEntity() {
        selectedOrganisationEntity = null
    }

    private fun clearOrganisationArea() {
        selectedOrganisationArea = null
    }

    /**
     * Fallback with id 0, the user's recoins balance (0.0 if null) and type "recoins", so the
     * label shows the private wallet.
     */
    private fun createDefaultWallet(profile: Profile): Profile.Wallet {
        return Profile.Wallet(0, profile.user.recoins ?: 0.0, "recoins")
    }

    /**
     * "recognition" shows the company wallet label and any other type the private one; the text is
     * wrapped in the underlined_s string and converted to spanned text.
     */
    private fun updateWalletLabel() {
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.sendkudos_walletLink),
                ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(context, R.string.underlined_s,
                        if (wallet.type == "recognition")
                            ApplangaStrings.getString(context, R.string.kudos_companyWallet)
                        else ApplangaStrings.getString(context, R.string.kudos_privateWallet))))
    }

    companion object {
        /**
         * Argument keys read in onCreate; RECEIVER_KEY takes precedence when both are present.
         */
        private const val RECEIVER_KEY = "receiver"
        private const val RECEIVER_EMAIL_KEY = "receiver_email"
        /**
         * Fixed image name used by getImageFile, so only one pending image exists at a time.
         */
        private const val POST_IMAGE_FILE_NAME = "post_image.jpg"

        /**
         * Opens the screen for a known participant, whose company email becomes the recipient
         * address.
         */
        @JvmStatic
        fun newInstance(kudosParticipant: KudosParticipant): SendKudosFragment {
            val fragment = SendKudosFragment()
            val args = Bundle()
            args.putSerializable(RECEIVER_KEY, kudosParticipant)
            fragment.arguments = args
            return fragment
        }

        /**
         * Opens the screen for an address only; the recipient then has no id, picture or name
         * beyond the email.
         */
        @JvmStatic
        fun newInstanceForEmail(email: String): SendKudosFragment {
            val fragment = SendKudosFragment()
            val args = Bundle()
            args.putString(RECEIVER_EMAIL_KEY, email)
            fragment.arguments = args
            return fragment
        }
    }
}
