/*
 * A compound view that inflates its own layout of an image and a circular progress ring, reads
 * styled attributes once in init, then pushes property changes straight to those children. Showing
 * progress makes the ring visible and animates it from 0 to 100 over five seconds; hiding it
 * cancels the animation. The setter and init share progressAnimator and cancel it before replacing
 * it. Children are found by id on each access, so the layout must be inflated first.
 */
package com.zenrania.changers.hilt.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.zenrania.changers.R
import com.github.rahatarmanahmed.cpv.CircularProgressView

class HomeWheelButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var imageDrawable: Drawable? = null
        set(image) {
            field = image
            // This needs the inflated layout, which init provides before assigning the property.
            findViewById<ImageView>(R.id.homeButton_image).setImageDrawable(field)
        }

    private var progressColor: Int = 0

    private var progressAnimator: ObjectAnimator? = null

    var progressVisible: Boolean = false
        set(isProgressVisible) {
            // Assigning the current value changes nothing, so a running animation is not
            // restarted.
            if (isProgressVisible == field) return
            field = isProgressVisible

            if (isProgressVisible) {
                findViewById<CircularProgressView>(R.id.homeButton_progressBar).run {
                    visibility = VISIBLE
                    progressAnimator?.cancel()
                    // The "progress" property is animated by name, so CircularProgressView must
                    // have a float setProgress setter.
                    progressAnimator = ObjectAnimator.ofFloat(
                        findViewById<CircularProgressView>(R.id.homeButton_progressBar),
                        "progress", 0f, 100f
                    ).apply {
                        duration = 5_000
                        interpolator = DecelerateInterpolator()
                        start()
                    }
                }
            } else {
                findViewById<CircularProgressView>(R.id.homeButton_progressBar).run {
                    visibility = INVISIBLE
                    progressAnimator?.cancel()
                    clearAnimation()
                }
            }
            invalidate()
            requestLayout()
        }

    private var animated: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.home_wheel_button, this, true)

        // With null attrs, as when built in code, the ring keeps its visibility from the layout.
        attrs?.let {
            context.theme.obtainStyledAttributes(attrs, R.styleable.HomeButtonView, 0, 0)
                .apply {
                    try {
                        imageDrawable = getDrawable(1)
                        progressColor = getColor(4, -1)
                        // This runs the setter, so a true value already starts an animator here.
                        progressVisible = getBoolean(3, false)
                        animated = getBoolean(2, false)
                    } finally {
                        // Being in finally, the TypedArray is recycled even if a read throws.
                        recycle()
                    }

                    findViewById<CircularProgressView>(R.id.homeButton_progressBar)
                        .setColor(progressColor)
                    findViewById<ImageView>(R.id.homeButton_image).setImageDrawable(imageDrawable)

                    // animating progress
                    if (progressVisible) {
                        // This replaces the animator the setter just started, so only one drives
                        // the ring.
                        progressAnimator?.cancel()
                        progressAnimator = ObjectAnimator.ofFloat(
                            findViewById<CircularProgressView>(R.id.homeButton_progressBar),
                            "progress", 0f, 100f
                        ).apply {
                            duration = 5_000
                            interpolator = DecelerateInterpolator()
                            start()
                        }
                    } else {
                        // For false the setter returned early, so the ring is hidden here.
                        findViewById<CircularProgressView>(R.id.homeButton_progressBar).visibility =
                            INVISIBLE
                    }
                }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The progress ring's enabled state is left unchanged.
        findViewById<ImageView>(R.id.homeButton_image).isEnabled = enabled
    }
}
