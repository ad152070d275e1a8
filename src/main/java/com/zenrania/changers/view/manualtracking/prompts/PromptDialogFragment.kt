/*
 * Shows a prompt dialog with a title, formatted text, image, optional coin amount, and action and
 * link buttons. The companion's factories pack six values into the fragment arguments. onCreate
 * unpacks them into data, onCreateView picks a layout from its prompt type, and onViewCreated
 * binds text, image and click handlers. When the amount is positive, onStart flies a coin into the
 * balance area while the end background spins, and reloads the profile to show the new total. The
 * setters work before or after the view exists: values stored earlier are applied by the bind
 * methods, and later calls update the buttons directly.
 */
package com.zenrania.changers.view.manualtracking.prompts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.animation.BezierAnimation
import com.zenrania.changers.view.activity.ActivitiesActivity
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

/**
 * Each button click runs any custom listener and then dismisses the dialog. readArguments needs
 * the arguments that create or createFromData set.
 */
open class PromptDialogFragment : BasePromptDialogFragment() {

    companion object Factory {
        /**
         * These keys are shared by the factories and readArguments, so renaming one side alone
         * makes readArguments fall back to its defaults.
         */
        private const val ARG_TITLE: String = "ARG_TITLE"
        private const val ARG_TEXT: String = "ARG_TEXT"
        private const val ARG_PROMPT_TYPE: String = "ARG_PROMPT_TYPE"
        private const val ARG_IMAGE: String = "ARG_IMAGE"
        private const val ARG_BG_COLOR: String = "ARG_BG_COLOR"
        private const val ARG_RECOIN: String = "ARG_RECOIN"

        /**
         * Nullable because simpleName returns null for anonymous classes.
         */
        val TAG: String? = PromptDialogFragment::class.simpleName

        /**
         * Stored in the arguments as its code so it survives the Bundle, and each value selects
         * one layout in onCreateView.
         */
        enum class PromptType(private val code: Int) {
            DEFAULT(1), TOP_HALF_SCREEN_IMAGE(2);

            fun getCode(): Int {
                return code
            }

            companion object {
                fun fromCode(code: Int): PromptType {
                    // An unmatched code throws NullPointerException from the !!, and a missing
                    // ARG_PROMPT_TYPE reads as 0, which matches no value.
                    return PromptType.values().firstOrNull { it.getCode() == code }!!
                }
            }
        }

        enum class ActivityKind(private val code: Int) {
            MOBILE_ACTIVITY(100),
            DONATION_USER(200),
            DONATION_HALF(201),
            DONATION_COMPLETE(202),
            TREE_FIRST(300),
            TREE_HALF(301),
            TREE_COMPLETE(302),
            TREE_CHANGED(303),
            TRANSACTIONAL(400);

            fun getCode(): Int {
                return code
            }

            companion object {
                fun fromCode(code: Int): ActivityKind {
                    return ActivityKind.values().firstOrNull { it.getCode() == code }!!
                }
            }
        }

        /**
         * Packs the arguments the same way as create, taking the values from a built Data, so keep
         * both in step when adding an argument.
         */
        fun createFromData(data: Data): PromptDialogFragment {
            val args = Bundle()
            args.putString(ARG_TITLE, data.title)
            args.putString(ARG_TEXT, data.text)
            args.putInt(ARG_IMAGE, data.image)
            args.putInt(ARG_BG_COLOR, data.bgColor)
            args.putDouble(ARG_RECOIN, data.recoins)
            args.putInt(ARG_PROMPT_TYPE, data.promptType.getCode())

            val fragment = PromptDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Titles and texts here are final strings; Data's resource constructors do the localized
         * lookup before createFromData.
         */
        fun create(
                title: String,
                text: String,
                recoins: Double,
                @DrawableRes image: Int,
                @ColorRes bgColor: Int,
                promptType: PromptType = PromptType.DEFAULT
        ): PromptDialogFragment {
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_TEXT, text)
            args.putInt(ARG_IMAGE, image)
            args.putInt(ARG_BG_COLOR, bgColor)
            args.putDouble(ARG_RECOIN, recoins)
            args.putInt(ARG_PROMPT_TYPE, promptType.getCode())

            val fragment = PromptDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Filled in onCreate and read by every bind step and by onStart, so as a lateinit it must be
     * set before onCreateView runs.
     */
    private lateinit var data: Data
    /**
     * When set, transactionType or slug suppresses the default link text, and transactionType also
     * narrows the list the link opens.
     */
    private var transactionType: TransactionType? = null
    private var slug: String? = null
    private var linkClickListener: View.OnClickListener? = null
    private var actionClickListener: View.OnClickListener? = null

    private val repository = AppModule.provideCommunityRepository()

    /**
     * R.string.empty marks the text as not set; bindContent then uses the default link text, or
     * keeps the layout's text when a type or slug was given.
     */
    @StringRes
    private var linkTextRes: Int = R.string.empty

    /**
     * Left unset, bindContent shows misc_result_thanks on the action button.
     */
    @StringRes
    private var actionTextRes: Int = R.string.empty

    // Set while the coin animation and profile refresh are running, so onStart does not repeat them
    private val started = AtomicBoolean(false)

    /**
     * The secondary constructors resolve string resources immediately through LocalizedStrings and
     * App.context, so the text follows the locale at construction, not at display.
     */
    data class Data(
            val title: String,
            val text: String,
            val recoins: Double,
            @DrawableRes val image: Int,
            @ColorRes val bgColor: Int,
            val promptType: PromptType = PromptType.DEFAULT
    ) {
        constructor(
                @StringRes title: Int,
                text: String,
                recoins: Double,
                @DrawableRes image: Int,
                @ColorRes bgColor: Int,
                promptType: PromptType = PromptType.DEFAULT
        ) : this(
                LocalizedStrings.getString(App.context, title),
                text,
                recoins,
                image,
                bgColor,
                promptType
        )

        constructor(
                @StringRes title: Int,
                @StringRes text: Int,
                recoins: Double,
                @DrawableRes image: Int,
                @ColorRes bgColor: Int,
                promptType: PromptType = PromptType.DEFAULT
        ) : this(
                LocalizedStrings.getString(App.context, title),
                LocalizedStrings.getString(App.context, text),
                recoins,
                image,
                bgColor,
                promptType
        )
    }

    /**
     * Arguments are read here because onCreateView's layout choice depends on data.promptType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The when has no else branch, so each new PromptType needs a layout here.
        val root = when (data.promptType) {
            PromptType.DEFAULT -> inflater.inflate(R.layout.dialog_baseactivity_prompt, container)
            PromptType.TOP_HALF_SCREEN_IMAGE -> inflater.inflate(R.layout.dialog_activity_prompt_top_half_image, container)
        }
        return root
    }

    override fun onStart() {
        super.onStart()

        // getAndSet lets only the first onStart through. The flag is cleared only in the profile
        // callback, so with no coins it stays set and later onStart calls do nothing.
        if (started.getAndSet(true)) return

        if (data.recoins > 0) {
            animateCoin()

            // Looked up before the asynchronous read. The callback checks isAdded because the
            // dialog may be gone when the profile arrives, and a null recoin total shows as 0.
            val v = view?.findViewById<AppCompatTextView>(R.id.activity_prompt_total_balance)
            val callback = FunctionReadCallback<Profile> { profile ->
                if (isAdded && v != null) {
                    Applanga.setText(v, NumberFormatter.formatAmount(profile.user.recoins ?: 0.0))
                }
                started.set(false)
            }
            // Starts a profile read on fresh IO and Main scopes, and its result reaches the
            // callback above.
            ReadProfile(
                    callback,
                    CoroutineScope(Dispatchers.IO),
                    CoroutineScope(Dispatchers.Main),
                    repository,
                    LastSuccessTimeRepository,
                    LastFailureTimeRepository,
                    true,
                    true
            ).perform()
        }
    }

    /**
     * The view exists only from here on, so the bind steps that search view for children run here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
        bindImage()
        bindClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun animateCoin() {
        // Returns silently when the layout lacks any coin view, so such a layout shows no
        // animation.
        val root = (view ?: return)
        val coin = root.findViewById<View>(R.id.activity_prompt_coin) ?: return
        val endLayout = root.findViewById<View>(R.id.activity_prompt_coin_anim_end_layout) ?: return
        val endBg = root.findViewById<View>(R.id.activity_prompt_coin_anim_end_bg) ?: return
        endLayout.visibility = View.VISIBLE
        // Posted so coin and endLayout are laid out and have real sizes before the offsets are
        // computed.
        coin.post {
            // Moves the coin half off the left edge: a 40 px coin goes to x = -20, centre 0.
            coin.x = coin.width * -0.5f
            // Offsets run from the coin centre to a point 80% across and halfway down endLayout.
            // With endLayout at x 200, width 100, and the coin centre at 0, translateLeft is 280.
            // With endLayout at y 50, height 60, the target is 80; a 40 px coin at y 300 has its
            // centre at 320, so translateUp is -240.
            val translateLeft = endLayout.x + endLayout.width * 0.80f - (coin.x + coin.width * 0.5f)
            val translateUp = endLayout.y + endLayout.height * 0.50f - (coin.y + coin.height * 0.5f)

            val animation = BezierAnimation(0.0f, translateLeft, 0.0f, translateUp)
            // Both parts repeat 6 times, seven passes in all. At 1250 ms each that is 8750 ms, the
            // same as the CoinSpinRunnable spin.
            animation.repeatCount = 6

            // Shrinks from double size to normal, scaled about the top-left corner since no pivot
            // is given.
            val scale = ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f)
            scale.repeatCount = 6

            // false keeps each child's own interpolator, and the set's 1250 ms duration is applied
            // to both children.
            val set = AnimationSet(false)
            set.addAnimation(animation)
            set.addAnimation(scale)
            set.duration = 1250L

            // Counts repeats of the Bezier part. Repeats 1 to 6 swap the end image to coins_1
            // through coins_6, and the end sets coins_7.
            val counter = AtomicInteger(0)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(anim: Animation) {
                    when (counter.incrementAndGet()) {
                        1 -> view?.findViewById<ImageView>(R.id.activity_prompt_coin_anim_end)?.setImageResource(R.drawable.coins_1)
                        2 -> view?.findViewById<ImageView>(R.id.activity_prompt_coin_anim_end)?.setImageResource(R.drawable.coins_2)
                        3 -> view?.findViewById<ImageView>(R.id.activity_prompt_coin_anim_end)?.setImageResource(R.drawable.coins_3)
                        4 -> view?.findViewById<ImageView>(R.id.activity_prompt_coin_anim_end)?.setImageResource(R.drawable.coins_4)
                        5 -> view?.findViewById<ImageView>(R.id.activity_prompt_coin_anim_end)?.setImageResource(R.drawable.coins_5)
                        6 -> view?.findViewById<ImageView>(R.id.activity_prompt_coin_anim_end)?.setImageResource(R.drawable.coins_6)
                    }
                }

                override fun onAnimationEnd(anim: Animation) {
                    view?.findViewById<ImageView>(R.id.activity_prompt_coin_anim_end)?.setImageResource(R.drawable.coins_7)
                    // The coin hides after the last pass while the end image keeps its final
                    // drawable.
                    coin.visibility = View.GONE
                }

                override fun onAnimationStart(anim: Animation) {
                    coin.visibility = View.VISIBLE
                }
            })

            coin.startAnimation(set)
        }

        // Posted so endBg's pivot reflects its laid-out size; the spin runs alongside the coin
        // flight, not after it.
        endBg.post(CoinSpinRunnable(endBg))
    }

    private fun readArguments() {
        // With no arguments data stays unset and onCreateView throws, so build through the
        // factories.
        val args = arguments ?: return
        // Missing keys fall back to defaults: the given string default, 0 for image, colour and
        // recoins, and 0 for prompt type, which makes fromCode throw.
        val title: String = args.getString(ARG_TITLE, "")
        val text: String = args.getString(ARG_TEXT, "")
        val recoins = args.getDouble(ARG_RECOIN)
        val image: Int = args.getInt(ARG_IMAGE)
        val bgColor: Int = args.getInt(ARG_BG_COLOR)
        val promptType = PromptType.fromCode(args.getInt(ARG_PROMPT_TYPE))

        data = Data(title, text, recoins, image, bgColor, promptType)
    }

    private fun bindContent() {
        val act = App.context
        val resources = act.resources

        val rootView = view ?: return

        val title = rootView.findViewById<AppCompatTextView>(R.id.activity_prompt_title)
        Applanga.setText(title, data.title)

        val text = rootView.findViewById<AppCompatTextView>(R.id.activity_prompt_text)
        Applanga.setText(text, ValueFormatter.toSpanned(data.text))

        // toInt truncates, so 2.9 picks the plural form for 2 while formatAmount still shows 2.9,
        // and any amount below 1 hides the balance line.
        val recoins = data.recoins.toInt()
        if (recoins > 0) {
            val recoinText = rootView.findViewById<AppCompatTextView>(R.id.activity_prompt_balance)
            Applanga.setText(
                    recoinText,
                    ValueFormatter.toSpanned(
                            LocalizedStrings.getQuantityStringWithArgs(
                                    context,
                                    R.plurals.s_coin_name, recoins,
                                    NumberFormatter.formatAmount(data.recoins)
                            )
                    )
            )
        } else {
            rootView.findViewById<AppCompatTextView>(R.id.activity_prompt_balance).visibility = View.GONE
        }

        // Applies text given to setActionButton before the view existed; otherwise the button
        // reads misc_result_thanks.
        if (actionTextRes != R.string.empty) {
            Applanga.setText(rootView.findViewById<Button>(R.id.activity_prompt_bt_action), LocalizedStrings.getString(act, actionTextRes))

        } else {
            Applanga.setText(rootView.findViewById<Button>(R.id.activity_prompt_bt_action), LocalizedStrings.getString(act, R.string.misc_result_thanks))
        }

        if (linkTextRes != R.string.empty) {
            Applanga.setText(
                    rootView.findViewById<Button>(R.id.activity_prompt_text_link),
                    ValueFormatter.toSpanned(LocalizedStrings.getString(act, linkTextRes))
            )
        } else {
            // With neither a transaction type nor a slug, the link offers the full activity list;
            // otherwise the layout's own text stays.
            if (transactionType == null && slug == null) {
                Applanga.setText(
                        rootView.findViewById<Button>(R.id.activity_prompt_text_link),
                        ValueFormatter.toSpanned(LocalizedStrings.getString(act, R.string.prompt_show_all_my_activities))
                )
            }
        }
    }

    private fun openActivityList() {
        // The cast holds because bindClickListeners wires this call only when lifecycleActivity is
        // a TopLevelActivity.
        val activity = lifecycleActivity as TopLevelActivity
        val type = transactionType
        // A set type opens the list with only that type, no slugs and all four flags false.
        // Otherwise it opens with every TransactionType, the visible category slugs and all four
        // flags true.
        if (type != null) {
            startActivity(
                    ActivitiesActivity
                            .createIntent(
                                    activity,
                                    listOf(type),
                                    emptyList(),
                                    false, false, false, false
                            )
            )
        } else {
            startActivity(
                    ActivitiesActivity
                            .createIntent(
                                    activity,
                                    TransactionType.values().toList(),
                                    ActivityResourceProvider.getVisibleCategorySlugs().toList(),
                                    true, true, true, true
                            )
            )
        }
    }

    private fun bindClickListeners() {
        val v = view ?: return

        val link = v.findViewById<View>(R.id.activity_prompt_text_link)
        // Without a custom listener the link is shown and wired only under a TopLevelActivity.
        // Under any other host it keeps the layout's visibility and gets no handler.
        if (linkClickListener == null) {
            if (lifecycleActivity is TopLevelActivity) {
                link.visibility = View.VISIBLE

                link.setOnClickListener {
                    openActivityList()
                    dismiss()
                }
            }
        } else {
            link.visibility = View.VISIBLE

            link.setOnClickListener {
                // The field is read at click time, so a listener stored later is the one that
                // runs.
                linkClickListener?.onClick(it)
                dismiss()
            }
        }

        val actionView = v.findViewById<View>(R.id.activity_prompt_bt_action)
        // Both branches end in dismiss, with or without a custom action listener.
        if (actionClickListener != null) {
            actionView.setOnClickListener {
                actionClickListener?.onClick(it)
                dismiss()
            }
        } else {
            actionView.setOnClickListener {
                dismiss()
            }
        }

        v.findViewById<View>(R.id.activity_prompt_bt_close).setOnClickListener {
            dismiss()
        }
    }

    private fun bindImage() {
        val root = view ?: return

        val image = root.findViewById<AppCompatImageView>(R.id.activity_prompt_image)
        image.setImageResource(data.image)
    }

    /**
     * Acts only on an existing view; called earlier it does nothing and the drawable is not kept.
     */
    fun setBackground(@DrawableRes drawableRes: Int) {
        val root = view ?: return
        val bg = root.findViewById<View>(R.id.activity_prompt_bg)
        bg.setBackgroundResource(drawableRes)
    }

    /**
     * Takes effect only when called before onViewCreated, since bindContent reads it once.
     */
    fun setSlug(slug: String) {
        this.slug = slug
    }

    fun setTransactionType(type: TransactionType) {
        this.transactionType = type
    }

    /**
     * Before the view exists only the fields are stored, for the bind methods to apply. Afterwards
     * text and handler are set directly, and lifecycleActivity!! then needs an attached activity.
     */
    fun setActionButton(@StringRes textRes: Int, b: View.OnClickListener?) {
        actionClickListener = b
        actionTextRes = textRes
        val root = view ?: return
        val bt = root.findViewById<Button>(R.id.activity_prompt_bt_action)
        Applanga.setText(bt, LocalizedStrings.getString(lifecycleActivity!!, textRes))

        bt.setOnClickListener {
            b?.onClick(it)
            dismiss()
        }
    }

    /**
     * Stores first and applies directly once the view exists, like setActionButton. A null
     * listener leaves visibility unchanged, but a click still dismisses the dialog.
     */
    fun setLinkButton(@StringRes textRes: Int = R.string.empty, b: View.OnClickListener?) {
        linkClickListener = b
        linkTextRes = textRes
        val root = view ?: return
        val link = root.findViewById<Button>(R.id.activity_prompt_text_link)
        Applanga.setText(link, ValueFormatter.toSpanned(LocalizedStrings.getString(lifecycleActivity!!, textRes)))
        if (b != null) {
            link.visibility = View.VISIBLE
        }
        link.setOnClickListener {
            b?.onClick(it)
            dismiss()
        }
    }
}
