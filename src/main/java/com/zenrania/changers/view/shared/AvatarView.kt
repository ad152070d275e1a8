/*
 * Shows an avatar as either an image loaded through Coil or a single fallback character over a
 * tinted background. Every load path attaches a listener: it shows the text when a request starts
 * or fails and swaps to the image on success. The visibility of the two child views is therefore
 * the state that all methods share. initViews must inflate the layout before any other method
 * runs, since both child views are lateinit. Styling is applied from the stylesheet in
 * onFinishInflate, which also resets the fallback text.
 */
package com.zenrania.changers.view.shared

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import coil.clear
import coil.load
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.transition.CrossfadeTransition
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.customviews.Styleable
import com.zenrania.changers.view.customviews.StyleableTextView

/**
 * The view to be used in avatar contexts.
 *
 * layout: avatar_view
 * custom attributes: StyleableTextView
 */
class AvatarView : FrameLayout, Styleable {

    /**
     * Holds the stylesheet that applyStylesheet reads for the background colour and the text
     * styling.
     */
    override val styleInfo = StyleInfo()

    /**
     * Assigned in initViews after inflation; touching either view before then, or in edit mode,
     * throws an uninitialized-property exception.
     */
    private lateinit var textView: TextView

    private lateinit var imageView: ImageView

    /**
     * All three constructors funnel into initViews, with defStyle 0 when none is given.
     */
    constructor(context: Context) : super(context) {
        initViews(context = context, attrs = null, defStyle = 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context = context, attrs = attrs, defStyle = 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews(context = context, attrs = attrs, defStyle = defStyle)
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // In the layout editor nothing is inflated, so both views stay unset.
        if (isInEditMode) return

        // With attachToRoot true the layout's children are added to this FrameLayout, and the
        // lookups below find them there.
        val rootView = LayoutInflater.from(context).inflate(R.layout.avatar_view, this, true)
        // Reads the XML attributes against the same styleable set that text views use.
        applyAttributes(
            attrs,
            context,
            defStyle,
            R.styleable.StyleableTextView,
            1,
            0
        )

        imageView = rootView.findViewById(R.id.avatar_background)
        textView = rootView.findViewById(R.id.avatar_text)
    }

    /** Shows the fallback text in place of the image */
    private fun showFallbackText() {
        // INVISIBLE keeps the image view's layout space, so the avatar's size stays the same while
        // the letter shows.
        textView.visibility = View.VISIBLE
        imageView.visibility = View.INVISIBLE
    }

    /**
     * Each call builds a fresh listener; onStart shows the letter, so a new load hides any earlier
     * image until it succeeds.
     */
    private fun createImageRequestBuilder(): ImageRequest.Builder.() -> Unit = {
        transition(CrossfadeTransition())
        fallback(R.drawable.fallback_avatar_bg)
        error(R.drawable.fallback_avatar_bg)
        placeholder(R.drawable.fallback_avatar_bg)
        listener(object : ImageRequest.Listener {
            override fun onStart(request: ImageRequest) {
                showFallbackText()
            }

            override fun onError(request: ImageRequest, throwable: Throwable) {
                showFallbackText()
            }

            override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                imageView.visibility = View.VISIBLE
                textView.visibility = View.GONE
            }
        })
    }

    /** Clears the image and shows the text by default */
    fun clearImage() {
        // Cancels any running request on the image view before falling back to the letter.
        imageView.clear()
        showFallbackText()
    }

    /** Sets the image by uri and shows the text as fallback */
    fun setImageUri(uri: Uri?) {
        // A null uri only changes visibility; any earlier image stays on the hidden view.
        when (uri) {
            null -> showFallbackText()
            else -> imageView.load(uri, builder = createImageRequestBuilder())
        }
    }

    /** Sets the image by url and shows the text as fallback */
    fun setImageUrl(url: String?) {
        when (url) {
            null -> showFallbackText()
            else -> imageView.load(url, builder = createImageRequestBuilder())
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Skipped in the editor because the child views were never assigned.
        if (isInEditMode) return

        applyStylesheet()
    }

    override fun applyStylesheet() {
        with(styleInfo.stylesheet) {
            // A missing background-color entry leaves the current tint unchanged; when present, it
            // tints both child views.
            getStyle("background-color")?.run {
                setTint(ViewUtils.toColorStateList(Colour.parse(this)))
            }
            StyleableTextView.styleTextView(textView, this)

            // Runs on every stylesheet pass and overwrites any fallback text set before.
            setFallbackText(ApplangaStrings.getString(context, R.string.app_name))
        }
    }

    fun setDrawable(drawable: Drawable?) {
        if (drawable != null)
            // Same request setup as createImageRequestBuilder, written inline; a change to one
            // must also be made to the other to keep them matching.
            imageView.load(drawable) {
                transition(CrossfadeTransition())
                fallback(R.drawable.fallback_avatar_bg)
                error(R.drawable.fallback_avatar_bg)
                placeholder(R.drawable.fallback_avatar_bg)
                listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {
                        showFallbackText()
                    }

                    override fun onError(request: ImageRequest, throwable: Throwable) {
                        showFallbackText()
                    }

                    override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                        // The image is shown and the text is hidden.
                        imageView.visibility = View.VISIBLE
                        textView.visibility = View.GONE
                    }
                })
            }
        else
            showFallbackText()
    }

    /**
     * Keeps only the first character: "Alex" gives "A", and " Bo" gives a space, since only blank
     * input is replaced. Null, empty or all-whitespace text falls back to the first character of
     * the app name.
     */
    fun setFallbackText(text: CharSequence?) {
        when {
            text.isNullOrBlank() -> textView.text =
                ApplangaStrings.getString(context, R.string.app_name).subSequence(0, 1)

            else -> textView.text = text.subSequence(0, 1)
        }
    }

    /**
     * Applied to both views, so the letter and the image share one background colour.
     */
    fun setTint(colorStateList: ColorStateList) {
        imageView.backgroundTintList = colorStateList
        textView.backgroundTintList = colorStateList
    }
}
