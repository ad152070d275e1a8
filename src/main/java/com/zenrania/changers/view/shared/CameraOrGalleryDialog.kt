/*
 * Shows a bottom sheet with choices to take a photo, pick one from the library and, optionally,
 * remove the current photo. Labels come from ApplangaStrings. Each tap closes the sheet and then
 * calls the matching CameraOrGalleryListener method on the target fragment. The target fragment
 * gets that call only if it implements the interface. Because showRemovePhoto is read once, in
 * onViewCreated, it must be set before the sheet is shown.
 */
package com.zenrania.changers.view.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CameraOrGalleryDialog : BottomSheetDialogFragment() {

    /**
     * This is a plain field, not a fragment argument, so a dialog recreated by the framework
     * starts with false. Changing it after the view is built has no effect.
     */
    var showRemovePhoto: Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_cameraorgallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val takePhotoView = view.findViewById<StyleableTextView>(R.id.dialog_cameraOrGallery_takePhoto)
        takePhotoView.setText(ApplangaStrings.getString(context, R.string.profile_take_photo))

        val pickFromLibraryView =
                view.findViewById<StyleableTextView>(R.id.dialog_cameraOrGallery_pickFromLibrary)
        pickFromLibraryView.setText(
                ApplangaStrings.getString(context, R.string.profile_choose_photo_library)
        )

        val removePhotoView =
                view.findViewById<StyleableTextView>(R.id.dialog_cameraOrGallery_removePhoto)
        removePhotoView.setText(
                ApplangaStrings.getString(context, R.string.profile_remove_photo)
        )

        // Each click closes the sheet first and then notifies the target fragment. If no target
        // fragment is set, or it doesn't implement the listener, the tap just closes the sheet.
        takePhotoView.setOnClickListener {
            dismiss()
            (targetFragment as? CameraOrGalleryListener)?.takePhoto()
        }

        pickFromLibraryView.setOnClickListener {
            dismiss()
            (targetFragment as? CameraOrGalleryListener)?.pickFromLibrary()
        }

        removePhotoView.setOnClickListener {
            dismiss()
            (targetFragment as? CameraOrGalleryListener)?.removePhoto()
        }

        // The divider is shown or hidden together with the remove row, so no stray separator is
        // left when the option is hidden.
        if (showRemovePhoto) {
            removePhotoView.visibility = View.VISIBLE
            view.findViewById<StyleableView>(R.id.dialog_cameraOrGallery_removePhotoDivider)
                    .visibility = View.VISIBLE
        } else {
            removePhotoView.visibility = View.GONE
            view.findViewById<StyleableView>(R.id.dialog_cameraOrGallery_removePhotoDivider)
                    .visibility = View.GONE
        }
    }

    interface CameraOrGalleryListener {
        fun takePhoto()
        fun pickFromLibrary()
        /**
         * The empty default lets listeners that never turn on showRemovePhoto skip implementing
         * this method.
         */
        fun removePhoto() {}
    }
}
