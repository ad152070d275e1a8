/*
 * Shows a closable info page with a localized title, linkified body text and an optional picture,
 * all given as resource ids. create packs the ids into the arguments bundle, onCreate reads them
 * back into fields, and onViewCreated binds them to the views. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.zenrania.changers.info.ui

import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.text.util.LinkifyCompat
import com.applanga.android.Applanga
import com.zenrania.changers.binding.FragmentInfoBinding
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment

/**
 * Bundle keys shared by create and onCreate, so both must use the same names.
 */
private const val TITLE_KEY = "title"
private const val TEXT_KEY = "text"
private const val IMAGE_KEY = "image"

class InfoFragment : ChallengeBaseFragment() {

    private var binding: FragmentInfoBinding? = null

    private var titleRes: Int? = null
    private var textRes: Int? = null
    /**
     * Null means no picture was passed, which hides the image view.
     */
    private var imageRes: Int? = null

    /**
     * Set by the host; if it is left null, tapping close does nothing.
     */
    var callback: ActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            titleRes = arguments.getInt(TITLE_KEY)
            textRes = arguments.getInt(TEXT_KEY)
            // getInt returns 0 for a missing key, so containsKey keeps an absent picture as null
            // rather than resource 0.
            imageRes =
                if (arguments.containsKey(IMAGE_KEY)) arguments.getInt(IMAGE_KEY)
                else null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FragmentInfoBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.close?.setOnClickListener { callback?.onAction() }

        titleRes?.let { res ->
            binding?.title?.let { Applanga.setText(it, ApplangaStrings.getString(context, res)) }
        }
        textRes?.let { res ->
            binding?.copy?.let { Applanga.setText(it, ValueFormatter.toSpanned(ApplangaStrings.getString(context, res))) }
        }
        // Runs even without body text and turns web, email, phone and map patterns in the copy
        // into links.
        binding?.copy?.let { LinkifyCompat.addLinks(it, Linkify.ALL) }

        val drawableRes = imageRes
        if (drawableRes == null) {
            binding?.picture?.visibility = View.GONE
        } else {
            binding?.picture?.apply {
                visibility = View.VISIBLE
                setImageResource(drawableRes)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed; later view
        // access goes through the null-safe calls.
        binding = null
    }

    interface ActionListener {
        fun onAction()
    }

    companion object {
        /**
         * Title and text are always stored, while the picture key is written only when it is
         * non-null.
         */
        @JvmStatic
        fun create(@StringRes title: Int, @StringRes text: Int, @DrawableRes picture: Int? = null): InfoFragment {
            val fragment = InfoFragment()

            val arguments = Bundle()
            arguments.putInt(TITLE_KEY, title)
            arguments.putInt(TEXT_KEY, text)
            if (picture != null) {
                arguments.putInt(IMAGE_KEY, picture)
            }

            fragment.arguments = arguments
            return fragment
        }
    }
}
