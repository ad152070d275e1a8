/*
 * Shows a prompt about the requested transport type of a journey and offers one image button for
 * each candidate type, plus a close button and a discard link. The factory stores the requested
 * type and the candidates as integer codes in the fragment arguments. onViewCreated reads them
 * back, builds the buttons, sets the texts and wires the clicks. Each choice or close is reported
 * to the optional PromptCallback set through withListener, and then the prompt dismisses itself.
 */
package com.zenrania.changers.view.manualtracking.prompts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView

class HoustonPromptDialog: BasePromptDialogFragment() {
    companion object Factory {
        const val KEY_POSSIBILITIES = "possibilities"
        const val KEY_REQUESTED_ACTIVITY = "requested_activity"

        /**
         * The types are stored as their int codes, in list order. Example: requested CAR with
         * [CYCLING, WALKING] stores CAR's code and an array holding CYCLING's code, then WALKING's
         * code.
         */
        fun FACTORY(requestedActivity: TransactionType, possibilities: List<TransactionType>): HoustonPromptDialog {
            val args = Bundle()

            /*Transform possibilities to IntArray and add to bundle*/
            val rawPossibilities =
                    possibilities.fold(ArrayList<Int>(possibilities.size), { acc, next -> acc.add(next.code); acc }).toIntArray()
            args.putIntArray(KEY_POSSIBILITIES, rawPossibilities)
            args.putInt(KEY_REQUESTED_ACTIVITY, requestedActivity.code)
            return HoustonPromptDialog().apply {
                arguments = args
            }

        }
    }

    private lateinit var requestedActivity: TransactionType
    private lateinit var possibilities: List<TransactionType>
    /**
     * Not kept in the arguments, so a recreated fragment has no listener until withListener is
     * called again.
     */
    private var listener: PromptCallback? = null

    interface PromptCallback {
        fun onTransportSelected(activityType: TransactionType)
        fun onClose()
    }

    private fun readArguments() {
        arguments?.let {
            // Throws if the stored code maps to no TransactionType. If there are no arguments at
            // all, the lateinit fields stay unset.
            requestedActivity = TransactionType.fromCode(it.getInt(KEY_REQUESTED_ACTIVITY))!!
            val possibilitiesArray = it.getIntArray(KEY_POSSIBILITIES)
            // Unknown codes are dropped, and a missing array gives an empty list, which produces
            // no transport buttons.
            possibilities = possibilitiesArray?.map(TransactionType.Companion::fromCode)?.filterNotNull() ?: emptyList()
        }
    }

    private fun bindTexts() {
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.promptHuston_title),
                ApplangaStrings.getString(lifecycleActivity, R.string.prompt_track_houston))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.promptHuston_text),
                ApplangaStrings.getString(lifecycleActivity, when (requestedActivity) {
                    TransactionType.ACTIVITY_WALKING, TransactionType.ACTIVITY_RUNNING -> R.string.not_walking
                    TransactionType.ACTIVITY_CYCLING -> R.string.not_on_a_bike
                    TransactionType.ACTIVITY_PUBLIC_TRANSPORT,
                    TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT
                    -> R.string.not_on_public
                    TransactionType.ACTIVITY_CAR -> R.string.not_on_a_car
                    else -> R.string.not_on_a_plane
                }))
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.promptHuston_link),
                ValueFormatter.toSpanned(ApplangaStrings.getString(lifecycleActivity, R.string.discard_the_journey)))
    }

    /**
     * Returns without adding buttons while the fragment has no context.
     */
    private fun populateButtons() {
        val ctx = context
        if(ctx == null) return

        /*Remove duplicated entries*/
        val filteredPossibilities =
                possibilities
                        .filter {
                            // Hides running when walking is also offered, and long-distance public
                            // transport when public transport is, because each pair uses the same
                            // icon. Example: [WALKING, RUNNING, CAR] gives buttons for WALKING and
                            // CAR only.
                            !((it == TransactionType.ACTIVITY_RUNNING
                                    && possibilities.contains(TransactionType.ACTIVITY_WALKING))
                                    || (it == TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT
                                    && possibilities.contains(TransactionType.ACTIVITY_PUBLIC_TRANSPORT)))
                        }

        filteredPossibilities.forEach { possibility ->
            val img: ImageView = ImageView(ctx).apply {
                // Reports the chosen type, then closes the prompt.
                setOnClickListener {
                    listener?.onTransportSelected(possibility)
                    dismiss()
                }
            }
            // A width of 0 with weight 1 gives every button an equal share, so three candidates
            // split the row into thirds.
            val imgParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            val drawableId: Int = when (possibility) {
                TransactionType.ACTIVITY_CAR -> R.drawable.houston_car
                TransactionType.ACTIVITY_CYCLING -> R.drawable.houston_bike
                TransactionType.ACTIVITY_AIRPLANE -> R.drawable.houston_plane
                TransactionType.ACTIVITY_PUBLIC_TRANSPORT,
                TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT
                -> R.drawable.houston_pt
                TransactionType.ACTIVITY_WALKING, TransactionType.ACTIVITY_RUNNING -> R.drawable.houston_walking
                else -> 0
            }
            ContextCompat.getDrawable(ctx, drawableId).apply {
                img.setImageDrawable(this)
            }
            // Buttons are appended in the order of the filtered list.
            requireView().findViewById<LinearLayout>(R.id.promptHuston_buttons_layout).addView(img, imgParams)
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageButton>(R.id.promptHuston_close_button).visibility = View.INVISIBLE
        // The close button and the discard link both report onClose, so the callback cannot tell
        // them apart.
        requireView().findViewById<StyleableImageButton>(R.id.promptHuston_close_button).setOnClickListener {
            listener?.onClose()
            dismiss()
        }
        requireView().findViewById<StyleableButton>(R.id.promptHuston_link).setOnClickListener {
            listener?.onClose()
            dismiss()
        }
    }

    fun withListener(l: PromptCallback?): HoustonPromptDialog {
        this.listener = l
        return this
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_houstonprompt, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first, because the steps after it read requestedActivity and possibilities.
        readArguments()
        populateButtons()
        bindTexts()
        bindClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
