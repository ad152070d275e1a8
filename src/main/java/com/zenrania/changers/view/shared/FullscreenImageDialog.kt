/*
 * Shows one image full-screen in a frameless black dialog that closes from its close button or
 * when a finger lifts anywhere on the root view. onCreate reads the path from the fragment
 * arguments. onViewCreated builds a Coil loader with an animated-image decoder chosen by API level
 * and loads the path into the image view. onStart then stretches the window to fill the screen.
 */
package com.zenrania.changers.view.shared

import android.app.Dialog
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.load
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableImageButton

class FullscreenImageDialog : DialogFragment() {

    private lateinit var imagePath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogFullScreen_Black)
        // Both !! throw when the arguments or the path are missing. Fragment arguments are kept
        // when the fragment is re-created, so the path comes back after a configuration change.
        imagePath = arguments!!.getString(IMAGE_PATH_KEY)!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back presses and outside taps are ignored, so in this code the dialog closes only
        // through the close button or the touch listener.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fullscreenimagepreview, container, false)
    }

    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = dialog
        if(dialog != null) {
            val width: Int = MATCH_PARENT
            val height: Int = MATCH_PARENT
            // This runs after super.onStart has shown the dialog, so the window exists here and is
            // resized to MATCH_PARENT in both directions.
            dialog.window!!.setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new loader is built each time the view is created and is not shared with other
        // screens.
        val imageLoader = ImageLoader.Builder(view.context)
                .apply {
                    val componentsBuilder = ComponentRegistry.Builder()
                    // On API 28 (P) and later, animated images are decoded with the platform
                    // ImageDecoder. Older versions fall back to Coil's GifDecoder.
                    if (SDK_INT >= Build.VERSION_CODES.P) {
                        componentsBuilder.add(ImageDecoderDecoder())
                    } else {
                        componentsBuilder.add(GifDecoder())
                    }

                    componentRegistry(componentsBuilder.build())
                }
                .build()

        view.findViewById<AppCompatImageView>(R.id.fullscreenpreview_image).also { imageView ->
            imageView.load(imagePath, imageLoader)
        }

        view.findViewById<StyleableImageButton>(R.id.fullscreenpreview_close).setOnClickListener {
            dismiss()
        }

        // ACTION_DOWN is consumed so the gesture continues; ACTION_UP is consumed and dismisses;
        // every other action returns false.
        view.setOnTouchListener { view, motionEvent ->

            when (motionEvent.action) {

                MotionEvent.ACTION_DOWN -> true

                MotionEvent.ACTION_UP -> {
                    dismiss()
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val IMAGE_PATH_KEY = "image_path"

        /**
         * This is the only place IMAGE_PATH_KEY is written. A dialog constructed directly has null
         * arguments, and its onCreate would fail on the first !!.
         */
        fun newInstance(imagePath: String): FullscreenImageDialog {
            return FullscreenImageDialog().apply {
                arguments = Bundle().apply {
                    putString(IMAGE_PATH_KEY, imagePath)
                }
            }
        }
    }
}
