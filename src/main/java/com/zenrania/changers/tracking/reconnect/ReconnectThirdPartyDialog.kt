/*
 * Shows a dialog for a tracking source passed in its arguments, with that source's icon and a
 * localized title, message and two buttons. newInstance stores the source's code under
 * trackingSourceKey; onCreateView reads it back into trackingSource before onViewCreated fills the
 * views and wires the clicks, so that order must hold. The link and the close button only dismiss,
 * while the accept button dismisses and then opens MoreScreenActivity.
 */
package com.zenrania.changers.tracking.reconnect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.manualtracking.prompts.BasePromptDialogFragment
import com.zenrania.changers.view.settings.MoreScreenActivity
import com.zenrania.changers.view.shared.ViewUtils

/*
 * Prompt offering to open the settings for a disconnected tracking source
 */
class ReconnectThirdPartyDialog : BasePromptDialogFragment() {

    /**
     * Set only by readTrackingSource in onCreateView; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var trackingSource: TrackingSource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_reconnectthirdparty, container)
        readTrackingSource()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        populateViews()
        setClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun populateViews() {
        val iconResourceId: Int
        val thirdpartyIcon = requireView().findViewById<AppCompatImageView>(R.id.prompt_reconnectThirdPartySaved_thirdpartyIcon)
        // With no context nothing is filled in, though setClickListeners still runs afterwards.
        context?.let { context ->
            iconResourceId =
                when (trackingSource) {
                    TrackingSource.FITBIT -> { R.drawable.fitbiticon }
                    TrackingSource.MISFIT -> { R.drawable.ic_misfit }
                    TrackingSource.GARMIN -> { R.drawable.ic_garmin }
                    else -> {
                        // exit if no valid tracking source was provided
                        return
                    }
                }
            thirdpartyIcon.setImageDrawable(ContextCompat.getDrawable(context, iconResourceId))

            val title = requireView().findViewById<StyleableTextView>(R.id.prompt_reconnectThirdPartySaved_title)
            val titleArgs = ArrayList<String>()

            val sourceNameResId = ViewUtils.getTrackingSourceLabel(trackingSource)
            // A null label id likewise leaves the title, message and button texts unset, although
            // the icon was already drawn.
            sourceNameResId?.let {
                titleArgs.add(ApplangaStrings.getString(context, sourceNameResId))
                // The list holds just the source name and is spread as varargs into the title
                // format.
                title.setText(ApplangaStrings.getStringWithArgs(context, R.string.s_disconnected_dialog_title, *titleArgs.toTypedArray()))

                val acceptButton = requireView().findViewById<StyleableButton>(R.id.prompt_reconnectThirdPartySaved_acceptButton)
                acceptButton.setText(ApplangaStrings.getString(context, R.string.go_to_settings))

                val oneLine = requireView().findViewById<StyleableTextView>(R.id.prompt_reconnectThirdPartySaved_messageLine1)
                oneLine.setText(ApplangaStrings.getString(context, R.string.disconnected_dialog_message))

                val link = requireView().findViewById<StyleableButton>(R.id.prompt_reconnectThirdPartySaved_link)
                link.setText(ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.thanks_not_now)))
            }
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<StyleableButton>(R.id.prompt_reconnectThirdPartySaved_link).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<StyleableImageButton>(R.id.prompt_reconnectThirdPartySaved_closeButton).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<StyleableButton>(R.id.prompt_reconnectThirdPartySaved_acceptButton).setOnClickListener {
            this.dismiss()

            // The intent is built and started only while an activity is attached; createIntent
            // receives true.
            activity?.apply {
                val openTrackingConnectionsIntent = activity?.let { MoreScreenActivity.createIntent(it, true) }
                startActivity(openTrackingConnectionsIntent)
            }
        }
    }

    private fun readTrackingSource() {
        // The !! throws if the dialog was created without arguments, so it must come from
        // newInstance; a missing key reads as 0.
        trackingSource = TrackingSource.fromCode(arguments!!.getInt(Companion.trackingSourceKey))
    }

    companion object {
        private const val trackingSourceKey = "tracking_source"

        /**
         * Passes the source as its Int code, which readTrackingSource turns back into a
         * TrackingSource with fromCode.
         */
        fun newInstance(trackingSource: TrackingSource): ReconnectThirdPartyDialog {
            val fragment = ReconnectThirdPartyDialog()
            val args = Bundle()
            args.putInt(trackingSourceKey, trackingSource.code)
            fragment.arguments = args
            return fragment
        }
    }
}
