/*
 * Shows a preview card for a kudos message, built from an inflated layout with a background image,
 * the message text, the recipient's name and an avatar. Setting any of the four string properties
 * re-renders the card. refreshPreview merges quick successive changes into one delayed update,
 * which reads all four values at the moment it runs. getBitmapFromView draws the current view into
 * a bitmap.
 */
package com.zenrania.changers.view.kudos

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AvatarView

class SendKudosPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.sendkudos_preview, this, true)
        // The view starts with no layer; getBitmapFromView switches to a software layer before
        // drawing.
        this.setLayerType(View.LAYER_TYPE_NONE, null)
    }
    
    var backgroundImage = ""
        set(value) {
            field = value
            refreshPreview()
        }
    var message = ""
        set(value) {
            field = value
            refreshPreview()
        }
    var recipientName = ""
        set(value) {
            field = value
            refreshPreview()
        }
    var recipientPicture = ""
        set(value) {
            field = value
            refreshPreview()
        }

    private var pendingRender: Runnable? = null

    // Debounces updates so that several property changes in a row render once.
    private fun refreshPreview() {
        // Cancels the earlier pending render before posting a new one, so setting message and then
        // recipientName within 100 ms yields a single render that shows both; while handler is
        // null, as before the view is attached, nothing is posted.
        pendingRender?.let { handler?.removeCallbacks(it) }
        val render = Runnable {
            findViewById<AppCompatImageView>(R.id.kudos_picktheme_previewImage).apply {
                // Coil's load extension fetches the backgroundImage string asynchronously into the
                // image view.
                load(this@SendKudosPreview.backgroundImage)
            }
            findViewById<StyleableTextView>(R.id.kudos_picktheme_message).apply {
                Applanga.setText(this, this@SendKudosPreview.message)
            }
            findViewById<StyleableTextView>(R.id.kudos_picktheme_user).apply {
                Applanga.setText(this, this@SendKudosPreview.recipientName)
            }
            findViewById<AvatarView>(R.id.kudos_picktheme_avatar).apply {
                // The recipient name doubles as the avatar's fallback text alongside the picture
                // URL.
                setFallbackText(this@SendKudosPreview.recipientName)
                setImageUrl(this@SendKudosPreview.recipientPicture)
            }
        }
        pendingRender = render
        handler?.postDelayed(render, 100)
    }

    fun getBitmapFromView(): Bitmap? {
        // A software layer lets draw render into the bitmap-backed canvas; the bitmap matches the
        // current width and height, and createBitmap throws if either is zero, as before layout.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val bitmap = Bitmap.createBitmap(
            width,
            height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        this.draw(canvas)
        return bitmap
    }
}
