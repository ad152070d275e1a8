/*
 * Profile editing screen that loads the user's profile through ReadProfile into showProfile and
 * keeps the edited first name, last name, about text and the avatar and background URIs picked in
 * this session, so isProfileDirty can compare them with the loaded profile. Picking an image takes
 * several steps. A picture listener sets editingBackground and opens CameraOrGalleryDialog.
 * takePhoto or pickFromLibrary starts an activity for a result. onActivityResult passes the image
 * to processPickedImage, which rotates it from its EXIF data, scales it, writes a JPEG and starts
 * the cropper, and the crop result lands back in onActivityResult. The fragment also acts as
 * MoreScreenView, so MoreScreenPresenter drives the visibility toggles. Logout and account
 * deletion go through a confirmation dialog and LogoutApiCallback, which retries failed requests
 * after a one-second delay.
 */
package com.zenrania.changers.view.profile

import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.errorhandling.HttpStatus
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadAnotherUserStatistics
import com.zenrania.changers.analytics.logEvent2 as logEvent
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.logout.SessionReset
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs as ApiErrors
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import coil.load
import coil.size.Scale
import com.applanga.android.Applanga
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.PrivacySettings
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.service.webapi.user.TokenUserWebApi
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.community.AboutUserFragment
import com.zenrania.changers.view.login.ResetPasswordActivity
import com.zenrania.changers.view.morescreen.MoreScreenPresenter
import com.zenrania.changers.view.shared.CameraOrGalleryDialog
import com.zenrania.changers.view.shared.SimpleTextWatcher
import com.zenrania.changers.view.shared.SnackbarMessage
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import kotlinx.android.synthetic.main.profile_fragment.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

class ProfileFragment : ChallengeBaseFragment(), CameraOrGalleryDialog.CameraOrGalleryListener, MoreScreenPresenter.MoreScreenView {
    /**
     * Sends ReadProfile results to showProfile, both on the first load and on the reload after an
     * image is removed.
     */
    private val profileReadCallback = ProfileReadCallback(this)
    /**
     * Only logs the statistics read that follows an image removal; nothing on screen depends on
     * it.
     */
    private val userStatisticsReadCallback: UserStatisticsReadCallback = UserStatisticsReadCallback()
    /**
     * Serves logout, account deletion and image removal requests.
     */
    private val tokenUserWebApi = TokenUserWebApi(EntityIdStore)
    /**
     * Seeded from the profile by showProfile, kept in step with the first-name field by its text
     * watcher, and compared with the stored name in isProfileDirty.
     */
    var firstName = ""
        private set
    var lastName = ""
        private set
    /**
     * Selects whether the current camera, gallery, crop or remove round targets the background
     * (true) or the avatar (false). Only the two picture listeners set it. Every later step reads
     * it again, so those steps must run after the listener the user tapped.
     */
    private var editingBackground = false
    private lateinit var presenter: MoreScreenPresenter
    /**
     * Crop result for an avatar picked in this session. While it is non-null, isProfileDirty
     * returns true and showProfile shows it in place of the stored image.
     */
    var avatarUri: Uri? = null
        private set
    /**
     * Crop result for a background picked in this session. It follows the same rules as avatarUri,
     * but for the background image.
     */
    var backgroundUri: Uri? = null
        private set
    /**
     * Null when the about field is empty, so an empty field compares equal to a profile whose
     * about is null.
     */
    var about: String? = null
        private set
    /**
     * Last profile passed to showProfile. It stays null until the first read result arrives, and
     * actions that need it do nothing until then.
     */
    var profile: Profile? = null

    /**
     * Returns background.jpg inside the app-private "images" directory. If mkdir throws, the error
     * is only logged as a non_fatal analytics event, and the File is still returned.
     */
    private fun backgroundFile(): File {
        val wrapper = ContextWrapper(activity)
        val directory = wrapper.getDir("images", Context.MODE_PRIVATE)
        if (!directory.exists()) {
            try {
                directory.mkdir()
            } catch (t: Throwable) {
                val bundle = Bundle()
                bundle.putString("details", "directory images cannot be created")
                bundle.putString("stacktrace", Log.getStackTraceString(t))
                logEvent("non_fatal", bundle)
            }
        }
        return File(directory, BACKGROUND_FILE_NAME)
    }

	/**
	 * Wires every click and text listener. It is called from onViewCreated, so the synthetic view
	 * fields are bound by the time it runs.
	 */
	private fun setupListeners() = ViewUtils.presentSafely(this) {
		val changeEmailListener = View.OnClickListener {
			startEmailChange()
		}

		// Resets editingBackground before opening the dialog so the steps that follow target the
		// avatar. The remove option appears only when the stored image URL is non-empty. If
		// fragmentManager is null, the click opens nothing, but the flag has already been reset.
		val pictureListener = View.OnClickListener {
			editingBackground = false
			val transaction = fragmentManager?.beginTransaction() ?: return@OnClickListener
			CameraOrGalleryDialog().also {
				it.showRemovePhoto = !TextUtils.isEmpty(profile?.user?.image)
				// Sets this fragment as the dialog's target with REQUEST_PROFILE_DIALOG, so the
				// dialog's choices come back through the CameraOrGalleryListener methods.
				it.setTargetFragment(this@ProfileFragment, REQUEST_PROFILE_DIALOG)
			}.show(transaction, CameraOrGalleryDialog::class.simpleName)
		}
		
		profileFragment_user_picture.setOnClickListener(pictureListener)
		profileFragment_editUserPicture.setOnClickListener(pictureListener)

		profileFragment_changeEmail.setOnClickListener(changeEmailListener)
		profileFragment_changePassword.setOnClickListener {
			startPasswordReset()
		}
		
		// Both the logout and delete buttons open the same dialog. The boolean picks whether
		// confirming logs out (true) or deletes the account (false).
		profileFragment_logout.setOnClickListener {
			showLogoutDialog(R.string.auto_settings_logout_dialog, true)
		}

		profileFragment_deleteAccount.setOnClickListener {
			showLogoutDialog(R.string.auto_settings_account_delete_dialog, false)
		}

		// A null Editable becomes "", so the name fields never hold null once edited.
		profileFragment_lastName.addTextChangedListener(object : SimpleTextWatcher() {
			override fun afterTextChanged(text: Editable?) {
				lastName = text?.toString() ?: ""
				AppLogger.logRaw("EditProfile", "lastname: $lastName")
			}
		})

		profileFragment_firstName.addTextChangedListener(object : SimpleTextWatcher() {
			override fun afterTextChanged(text: Editable?) {
				val text = text?.toString() ?: ""
				firstName = text
				AppLogger.logRaw("EditProfile", "firstname: $firstName")
			}
		})

		// Empty text is stored as null rather than "", so an emptied field matches a profile
		// without an about text.
		profileFragment_aboutMeText.addTextChangedListener(object : SimpleTextWatcher() {
			override fun afterTextChanged(text: Editable?) {
				val text = text?.toString()
				about = if(TextUtils.isEmpty(text)) null else text
				AppLogger.logRaw("EditProfile", "about: $about")
			}
		})

		// The remove option is shown whenever backgroundImage is non-null, so an empty string
		// still counts as having a background. The avatar listener checks for emptiness instead.
		val backgroundListener = View.OnClickListener {
			editingBackground = true
			val transaction = fragmentManager?.beginTransaction() ?: return@OnClickListener
			CameraOrGalleryDialog().also {
				it.showRemovePhoto = profile?.user?.backgroundImage != null
				it.setTargetFragment(this@ProfileFragment, REQUEST_BACKGROUND_DIALOG)
			}.show(transaction, CameraOrGalleryDialog::class.simpleName)
		}
		// For the Vienna brand, the background cannot be edited: no click listeners are set, and
		// the edit button is hidden.
		if (BrandChecks.isVienna().not()) {
			profileFragment_backgroundImage.setOnClickListener(backgroundListener)
			profileFragment_editBackgroundImage.setOnClickListener(backgroundListener)
		} else {
			profileFragment_editBackgroundImage.visibility = View.GONE
		}

		// By the time the click listener runs, the checkbox has already toggled itself, so its new
		// state is passed straight to the presenter.
		profileFragment_visibilityCheckBox.setOnClickListener {
			presenter.toggleVisibility(profileFragment_visibilityCheckBox.isChecked)
		}
		
		// A tap on the label leaves the checkbox unchanged, so the inverse of its current state is
		// requested.
		profileFragment_visibilityText.setOnClickListener {
			presenter.toggleVisibility(profileFragment_visibilityCheckBox.isChecked.not())
		}
		
		profileFragment_profileCheckBox.setOnClickListener {
			presenter.toggleProfileVisibility(profileFragment_profileCheckBox.isChecked)
		}

		profileFragment_profileText.setOnClickListener {
			presenter.toggleProfileVisibility(profileFragment_profileCheckBox.isChecked.not())
		}

		// Builds a preview of the public profile that includes unsaved edits (the picked avatar,
		// the picked background and the current about text) and shows it as an AboutUserFragment
		// dialog. Nothing happens while profile is null.
		profileFragment_previewLink.setOnClickListener {
			val manager = childFragmentManager
			profile?.let { profile ->
				val id = profile.user.id
				val name = profile.user.firstname
				// When no avatar has been picked in this session, the stored avatar URL is used.
				val imageUrl = avatarUri?.toString() ?: profile.user.image ?: ""
				val paid = profile.user?.visible ?: true
				val visible = profile.user?.visible ?: true
				val profileVisible = profile.user?.publicProfileVisible ?: false
				val privacy = PrivacySettings(profileVisible, visible)
				val competitor = Competitor(id, name, null, imageUrl, paid, privacy)
				val about = this@ProfileFragment.about ?: ""
				val details = AboutUserFragment.AboutUserFactory.Preview(backgroundUri, about)
				AboutUserFragment.newPreviewInstance(competitor, details).show(manager, AboutUserFragment::class.simpleName)
			}
		}

		// A touch on the background hides the soft keyboard and clears focus from the three text
		// fields. Returning true consumes the touch.
		profileFragment_layout?.setOnTouchListener { _, _ ->
			(activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.also {
				it.hideSoftInputFromWindow(profileFragment_layout.windowToken, 0)
			}

			profileFragment_firstName.clearFocus()
			profileFragment_lastName.clearFocus()
			profileFragment_aboutMeText.clearFocus()

			true
		}
	}

	/**
	 * Opens the password reset screen with the profile's email, which may be null before the
	 * profile loads, and slides it in from the right.
	 */
	private fun startPasswordReset() = ViewUtils.presentSafely(this) {
		val activity = activity ?: return@presentSafely
		val intent = ResetPasswordActivity.createIntent(activity, true, profile?.user?.email)
		startActivity(intent)
		activity.overridePendingTransition(R.anim.slide_in_right, 0)
	}

	/**
	 * Background cropper: a 640:360 rectangle whose result must be between 640x360 and 1000x1000
	 * and is resized to fit 1000x1000. Because it is started with this fragment, the result
	 * arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
	 */
	private fun cropImage(imageFile: File) {
		activity?.let { activity ->
			AppLogger.logRaw(ProfileFragment::class.simpleName, imageFile.absolutePath)
			val uri = Uri.fromFile(imageFile)
			CropImage.activity(uri)
					.setMaxCropResultSize(1000, 1000)
					.setMinCropResultSize(640, 360)
					.setRequestedSize(1000, 1000, CropImageView.RequestSizeOptions.RESIZE_FIT)
					.setCropShape(CropImageView.CropShape.RECTANGLE)
					.setAspectRatio(640, 360)
					.start(activity, this)
		}
	}

	/**
	 * Avatar cropper: a 1:1 oval whose result must be between 240x240 and 580x580 and is resized
	 * to fit 580x580.
	 */
	private fun cropProfilePicture(imageFile: File) = ViewUtils.presentSafely(this) {
		activity?.let { activity ->
			AppLogger.logRaw(ProfileFragment::class.simpleName, imageFile.absolutePath)
			val uri = Uri.fromFile(imageFile)
			CropImage.activity(uri)
					.setMaxCropResultSize(580, 580)
					.setMinCropResultSize(240, 240)
					.setRequestedSize(580, 580, CropImageView.RequestSizeOptions.RESIZE_FIT)
					.setCropShape(CropImageView.CropShape.OVAL)
					.setAspectRatio(1, 1)
					.start(activity, this)
		}
	}

	/**
	 * Sends the delete request for profile.id with a callback built with delete = true. On success
	 * the callback clears local data, and each retry calls deleteAccount again with attempt + 1.
	 * By default a call starts at attempt 0 with a limit of 5.
	 */
	private fun deleteAccount(profile: Profile, context: Context, retries: Int = 5, retryCount: Int = 0) {
		ViewUtils.presentSafely(this) {
			tokenUserWebApi.deleteUser(profile.id, createCallback(context, retryCount, retries, true))
		}
	}

	private fun createCallback(context: Context, retryCount: Int, retries: Int, delete: Boolean): BaseCallback<Any> {
		return LogoutApiCallback(this, context, retries, retryCount, delete)
	}

	/**
	 * Does nothing unless the FEATURE_CHANGE_EMAIL_ENABLED build flag is set.
	 */
	private fun startEmailChange() {
		ViewUtils.presentSafely(this) {
			if (BuildConfig.FEATURE_CHANGE_EMAIL_ENABLED) {
				activity?.let { activity ->
					val intent = EditEmailActivity.createIntent(activity)
					activity.startActivity(intent)
				}
			}
		}
	}

	/**
	 * Runs on the IO dispatcher in GlobalScope, so it is not cancelled with the fragment. The view
	 * only provides a context. The end result is a rotated, scaled JPEG on disk that is then
	 * handed to the right cropper.
	 */
	private fun processPickedImage(uri: Uri, view: View) = ViewUtils.presentSafely(this) {
		AppLogger.logRaw(this::class.simpleName, "Got image: $uri")
		GlobalScope.launch(Dispatchers.IO) {
			val stream = view.context.contentResolver?.openInputStream(uri)
			val decoded = BitmapFactory.decodeStream(stream)
			// A stream that cannot be decoded, or a null stream, ends processing without any
			// message to the user.
			if (decoded == null) {
				stream?.close()
				return@launch
			}
			// On API levels above 23, the URI is opened a second time for EXIF, because decoding
			// has already consumed the first stream. Below that, EXIF is read from uri.path. Any
			// exception while reading EXIF falls back to the unrotated bitmap.
			val bitmap = decoded.let { source ->
				try {
					var ei: ExifInterface? = null
					if (Build.VERSION.SDK_INT > 23) {
						view.context.contentResolver?.openInputStream(uri)?.use { stream ->
							ei = ExifInterface(stream)
						}
					} else {
						ei = ExifInterface(uri.path!!)
					}
					
					AppLogger.logRaw(this@ProfileFragment::class.simpleName, "Got exif: $ei")
					
					// The orientation is null when no EXIF could be read. Like
					// ORIENTATION_UNDEFINED, it then falls to the else branch and keeps the source
					// unchanged.
					val orientation = ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
					
					AppLogger.logRaw(this@ProfileFragment::class.simpleName, "Got orientation: $orientation")
					
					when(orientation) {
						ExifInterface.ORIENTATION_ROTATE_90 -> {
							AppLogger.logRaw(this@ProfileFragment::class.simpleName, "Will rotate 90 degrees: $orientation")
							rotateBitmap(source, 90f)
						}
						ExifInterface.ORIENTATION_ROTATE_180 -> {
							AppLogger.logRaw(this@ProfileFragment::class.simpleName, "Will rotate 180 degrees: $orientation")
							rotateBitmap(source, 180f)
						}
						ExifInterface.ORIENTATION_ROTATE_270 -> {
							AppLogger.logRaw(this@ProfileFragment::class.simpleName, "Will rotate 270 degrees: $orientation")
							rotateBitmap(source, 270f)
						}
						else -> {
							source
						}
					}
				} catch (io: Exception) {
					source
				}
			}.also {
				AppLogger.logRaw(ProfileFragment::class.simpleName, "SOURCE : ${it.width} x ${it.height}")
			}
			stream?.close()
			// Backgrounds are scaled to 1000x640. If ViewUtils rejects the ratio, the bitmap is
			// recycled, the allowed sizes are shown on the main thread, and processing stops
			// before any file is written.
			val scaledImage = if (editingBackground) {
				try {
					ViewUtils.scaleBitmap(bitmap, 1000, 640)
				} catch (t: ViewUtils.InvalidBitmapRatioException) {
					AppLogger.logException(ProfileFragment::class.simpleName, t)
					bitmap.recycle()
					GlobalScope.launch(Dispatchers.Main) { showInvalidImageSize(bitmap.width, bitmap.height) }
					return@launch
				}
			} else {
				// A portrait avatar is scaled to 580x580. A landscape or square one gets both
				// targets set to 580 / height * width. For example, 1600x1200 gives 580 / 1200 *
				// 1600 = 773.33, truncated to 773, which is passed as both width and height.
				if (bitmap.width < bitmap.height) {
					ViewUtils.scaleBitmap(bitmap, PROFILE_PICTURE_SIZE, PROFILE_PICTURE_SIZE)
				} else {
					val aspectRatio = PROFILE_PICTURE_SIZE / bitmap.height.toFloat() * bitmap.width
					ViewUtils.scaleBitmap(bitmap, aspectRatio.toInt(), aspectRatio.toInt())
				}
			}
			// The background goes to the private images directory, and the avatar goes to
			// cacheDir/profile.jpg.
			val outputFile = if (editingBackground) {
				backgroundFile()
			} else {
				File(view.context.cacheDir, PROFILE_FILE_NAME)
			}
			// Any old file is deleted and a new one created before writing. A failed delete is
			// only logged.
			try {
				outputFile.delete()
			} catch (ex: Exception) {
				AppLogger.logRaw(ProfileFragment::class.simpleName, "CANNOT DELETE FILE: ${outputFile.absolutePath}")
			}
			outputFile.createNewFile()
			outputFile.deleteOnExit()
			val stream2 = FileOutputStream(outputFile)
			// Writes the scaled image as a JPEG at quality 85.
			scaledImage.compress(Bitmap.CompressFormat.JPEG, 85, stream2)
			AppLogger.logRaw(ProfileFragment::class.simpleName, "TARGET: ${scaledImage.width} x ${scaledImage.height}")
			stream2.flush()
			stream2.close()
			// launchWhenResumed holds the cropper launch until the fragment is resumed again.
			if (editingBackground.not()) {
				lifecycleScope.launchWhenResumed {
					cropProfilePicture(outputFile)
				}
			} else {
				lifecycleScope.launchWhenResumed {
					cropImage(outputFile)
				}
			}
		}
	}

	/**
	 * Returns a new bitmap rotated by angle, with filtering. For 90 or 270 degrees, width and
	 * height swap. The source bitmap is not recycled here.
	 */
	private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
		val matrix = Matrix()
		matrix.postRotate(angle)
		return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
	}

	/**
	 * Request codes 123 to 128 tell the dialog results and the camera and gallery results apart in
	 * onActivityResult. CAPTURE_FILE_NAME is the fixed path shared by startCameraOrGallery and the
	 * capture branches there.
	 */
	companion object {
		private const val CAPTURE_FILE_NAME = "capture.jpg"
		const val BACKGROUND_FILE_NAME = "background.jpg"
		const val PROFILE_FILE_NAME = "profile.jpg"
		const val PROFILE_PICTURE_SIZE = 580
		const val PROFILE_PICTURE_PREVIEW_SIZE = 240

		const val REQUEST_BACKGROUND_DIALOG = 123
		const val REQUEST_PROFILE_DIALOG = 124
		const val REQUEST_CAPTURE_PROFILE = 125
		const val REQUEST_PICK_PROFILE_IMAGE = 126
		const val REQUEST_CAPTURE_BACKGROUND = 127
		const val REQUEST_PICK_BACKGROUND = 128
	}

	private fun setProfileSectionVisibility(visibility: Int) = ViewUtils.presentSafely(this) {
		profileFragment_profileCheckBox.visibility = visibility
		profileFragment_profileProgress.visibility = visibility
		profileFragment_profileSection.visibility = visibility
		profileFragment_profileText.visibility = visibility
	}

	/**
	 * Both logout and account deletion go through LogoutDialogAction. isLogout picks which of the
	 * two a confirmation performs.
	 */
	private fun showLogoutDialog(contentRes: Int, isLogout: Boolean) = ViewUtils.presentSafely(this, LogoutDialogAction(this, contentRes, isLogout))

	/**
	 * The message appears only when the host activity is a BaseTrackingActivity. It lists the
	 * accepted sizes and the rejected width x height, for example "1200x300".
	 */
	private fun showInvalidImageSize(width: Int, height: Int) = ViewUtils.presentSafely(this) {
		val activity = activity
		if (activity is BaseTrackingActivity) {
			activity.showMessage(SnackbarMessage(ApplangaStrings.getString(activity, R.string.invalid_background_image),
					ApplangaStrings.getStringWithArgs(activity, R.string.valid_sizes_are_s_s, "640x360 ", "1000x1000", "${width}x$height")))
		}
	}

	/**
	 * If the CAMERA permission is missing, it is requested and this call starts no capture.
	 * Otherwise, and only if some app can handle image capture, the camera writes to
	 * cacheDir/capture.jpg through a FileProvider URI. A failure creating that file is reported
	 * and aborts.
	 */
	private fun startCameraOrGallery() = ViewUtils.presentSafely(this) {
		activity?.let { activity ->
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 0)
			} else {
				val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				val packageManager = activity.packageManager
				if (packageManager != null && takePictureIntent.resolveActivity(packageManager) != null) {
					val photoFile: File
					try {
						photoFile = File(activity.cacheDir, CAPTURE_FILE_NAME)
						photoFile.createNewFile()
						photoFile.deleteOnExit()
					} catch (ex: Exception) {
						ErrorReporter.report(ErrorInfo(ApplangaStrings.getString(activity, R.string.cannot_open_camera), Log.getStackTraceString(ex)))
						return@presentSafely
					}
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(activity, fileProviderAuthority(), photoFile))

					// The request code records whether the capture was for the background or the
					// avatar, for the branch in onActivityResult.
					startActivityForResult(takePictureIntent, if (editingBackground) REQUEST_CAPTURE_BACKGROUND else REQUEST_CAPTURE_PROFILE)
				}
			}
		}
	}

	/**
	 * Error shown when logout fails for good. Its retry action calls logUserOut again, so the
	 * attempt counter starts from 0 again.
	 */
	private fun logoutErrorInfo() = ErrorInfo(
			ApplangaStrings.getString(this@ProfileFragment.context, R.string.home_dialog_error_conecting),
			ApplangaStrings.getString(this@ProfileFragment.context, R.string.cant_log_out),
			ApplangaStrings.getString(this@ProfileFragment.context, R.string.action_retry),
			{
				context?.also { context ->
					logUserOut(context)
				}
			})

	/**
	 * Sends the logout request. The callback is built with delete = false, so success logs out
	 * without clearing data, and retries call logUserOut with attempt + 1.
	 */
	private fun logUserOut(applicationContext: Context, retries: Int = 5, retryCount: Int = 0) = ViewUtils.presentSafely(this) {
		tokenUserWebApi.logUserOut(createCallback(applicationContext, retryCount, retries, false))
	}

	/**
	 * Must match the FileProvider authority declared for the app, or getUriForFile throws.
	 */
	private fun fileProviderAuthority(): String = "com.zenrania.changers.provider"

	/**
	 * Loads the URI into the background view with Coil, using FILL scaling.
	 */
	private fun setBackgroundPicture(uri: Uri) = ViewUtils.presentSafely(this) {
		profileFragment_backgroundImage.load(uri) {
			scale(Scale.FILL)
		}
	}

	private fun setAvatar(uri: Uri?) = ViewUtils.presentSafely(this) {
		profileFragment_user_picture.setImageUrl(uri?.toString())
	}

	/**
	 * A resource id of 0 is ignored, leaving the current background in place.
	 */
	private fun setBackgroundPlaceholder(@DrawableRes drawableRes: Int) = ViewUtils.presentSafely(this) {
		if (drawableRes == 0) {
			return@presentSafely
		}
		profileFragment_backgroundImage.load(drawableRes)
	}

	/**
	 * Tints both edit buttons with the theme's primary colour. Views that are not bound are
	 * skipped.
	 */
	private fun updateAvatarTint(view: View) {
		profileFragment_editUserPicture?.apply {
			backgroundTintList = ColorStateList.valueOf(ViewUtils.getPrimaryColor(view.context))
		}
		profileFragment_editBackgroundImage?.apply {
			backgroundTintList = ColorStateList.valueOf(ViewUtils.getPrimaryColor(view.context))
		}
	}

	/**
	 * Drops the session's background pick, so isProfileDirty no longer counts it and showProfile
	 * uses the stored image again.
	 */
	fun resetBackground() = ViewUtils.presentSafely(this) {
		backgroundUri = null
	}

	/**
	 * Drops the session's avatar pick in the same way as resetBackground.
	 */
	fun resetAvatar() = ViewUtils.presentSafely(this) {
		avatarUri = null
	}

	override fun showProfileHiddenState() = ViewUtils.presentSafely(this) {
		profileFragment_profileSection.visibility = View.GONE
		profileFragment_profileText.visibility = View.GONE
		profileFragment_profileCheckBox.visibility = View.GONE
	}

	override fun showProfileSettings() = ViewUtils.presentSafely(this) {
		profileFragment_privacyDividerTop.visibility = View.VISIBLE
		profileFragment_privacyBackground.visibility = View.VISIBLE
		profileFragment_privacySection.visibility = View.VISIBLE
		profileFragment_privacyDividerBottom.visibility = View.VISIBLE
	}

	override fun showPublicProfileEnabled() = ViewUtils.presentSafely(this) {
		profileFragment_previewLink.visibility = View.GONE
	}

	/**
	 * Pairs with hideSpinner: both act on the public-profile checkbox and its progress indicator.
	 */
	override fun showLoading() = ViewUtils.presentSafely(this) {
		profileFragment_profileProgress.visibility = View.VISIBLE
		profileFragment_profileCheckBox.visibility = View.INVISIBLE
	}

	/**
	 * The dialog's remove option. ProfileRefreshAction uses editingBackground to decide whether
	 * the background or the avatar is removed.
	 */
	override fun removePhoto() = ViewUtils.presentSafely(this, ProfileRefreshAction(this))

	override fun showVisibilityToggle() = ViewUtils.presentSafely(this) {
		profileFragment_visibilitySection.visibility = View.VISIBLE
		profileFragment_visibilityText.visibility = View.VISIBLE
		profileFragment_visibilityCheckBox.visibility = View.VISIBLE
		
		profileFragment_user_picture.visibility = View.VISIBLE
		profileFragment_editUserPicture.visibility = View.VISIBLE
	}

	override fun hidePublicProfileSection() = ViewUtils.presentSafely(this) {
		setProfileSectionVisibility(View.GONE)
	}

	override fun showProfileFields() = ViewUtils.presentSafely(this) {
		setProfileSectionVisibility(View.VISIBLE)
	}

	/**
	 * Shows the about-me header, layout and text.
	 */
	override fun showProfileHidden() = ViewUtils.presentSafely(this) {
		profileFragment_aboutMeHeader.visibility = View.VISIBLE
		profileFragment_aboutMeLayout.visibility = View.VISIBLE
		profileFragment_aboutMeText.visibility = View.VISIBLE
	}

	/**
	 * Hides the about-me header, layout and text.
	 */
	override fun showPublicProfileSection() = ViewUtils.presentSafely(this) {
		profileFragment_aboutMeHeader.visibility = View.GONE
		profileFragment_aboutMeLayout.visibility = View.GONE
		profileFragment_aboutMeText.visibility = View.GONE
	}

	/**
	 * Pairs with showToggleProgress: both act on the leaderboard visibility checkbox and its
	 * progress indicator.
	 */
	override fun hideLoading() = ViewUtils.presentSafely(this) {
		profileFragment_visibilityProgress.visibility = View.INVISIBLE
		profileFragment_visibilityCheckBox.visibility = View.VISIBLE
	}

	override fun setPublicProfileVisible(visible: Boolean) = ViewUtils.presentSafely(this) {
		profileFragment_profileCheckBox.isChecked = visible
	}

	override fun showError(e: Throwable) = ViewUtils.presentSafely(this) {
		ErrorReporter.report(ErrorInfo(ApplangaStrings.getString(context, R.string.cannot_read_profile), e.message ?: ""))
	}

	override fun hideSpinner() = ViewUtils.presentSafely(this) {
		profileFragment_profileProgress.visibility = View.INVISIBLE
		profileFragment_profileCheckBox.visibility = View.VISIBLE
	}

	override fun hideVisibilityToggle() = ViewUtils.presentSafely(this) {
		profileFragment_visibilitySection.visibility = View.GONE
		profileFragment_visibilityText.visibility = View.GONE
		profileFragment_visibilityCheckBox.visibility = View.GONE

		profileFragment_user_picture.visibility = View.VISIBLE
		profileFragment_editUserPicture.visibility = View.VISIBLE
	}

	/**
	 * Logs each compared pair, then reports unsaved changes. For example, a profile whose
	 * firstname is null seeds firstName as "". Because "" != null, that profile counts as dirty
	 * even without edits. Any avatar or background picked this session also counts.
	 */
	fun isProfileDirty(): Boolean {
		AppLogger.logRaw(ProfileFragment::class.simpleName, "first: '$firstName'/'${profile?.user?.firstname}'")
		AppLogger.logRaw(ProfileFragment::class.simpleName, "last: '$lastName'/'${profile?.user?.lastname}")
		AppLogger.logRaw(ProfileFragment::class.simpleName, "about: '$about'/'${profile?.user?.about}'")
		AppLogger.logRaw(ProfileFragment::class.simpleName, "avatar: '$avatarUri'")
		AppLogger.logRaw(ProfileFragment::class.simpleName, "bg: '$backgroundUri'")
		return firstName != profile?.user?.firstname ||
				lastName != profile?.user?.lastname ||
				about != profile?.user?.about ||
				avatarUri != null ||
				backgroundUri != null
	}

	override fun showProfileDetails() = ViewUtils.presentSafely(this) {
		profileFragment_profileSection.visibility = View.VISIBLE
		profileFragment_profileText.visibility = View.VISIBLE
		profileFragment_profileCheckBox.visibility = View.VISIBLE
	}

	override fun hideProfileSettings() = ViewUtils.presentSafely(this) {
		profileFragment_privacyDividerTop.visibility = View.GONE
		profileFragment_privacyBackground.visibility = View.GONE
		profileFragment_privacySection.visibility = View.GONE
		profileFragment_privacyDividerBottom.visibility = View.GONE
	}

	override fun showPublicOptions() = ViewUtils.presentSafely(this) {
		profileFragment_previewLink.visibility = View.VISIBLE
	}

	/**
	 * Stores the profile and seeds the name and about fields, turning null names into "". For the
	 * background, Vienna always gets its placeholder. Bielefeld gets its placeholder only when
	 * there is no background URI. Otherwise an existing URI is loaded, and for other brands
	 * without one nothing is set. A session pick takes priority over the stored URL for both the
	 * background and the avatar.
	 */
	override fun showProfile(profile: Profile) = ViewUtils.presentSafely(this) {
		this.profile = profile
		lastName = profile.user.lastname ?: ""
		firstName = profile.user.firstname ?: ""
		profileFragment_user_picture.setFallbackText(profile.user.firstname)
		about = profile.user.about
		Applanga.setText(profileFragment_firstName, firstName)
		Applanga.setText(profileFragment_lastName, lastName)
		Applanga.setText(profileFragment_aboutMeText, about ?: "")
		profileFragment_aboutMeLayout.isHintEnabled = false
		Applanga.setText(profileFragment_email, profile.user.email)
		val background = backgroundUri ?: profile.user.backgroundImage?.let { Uri.parse(it) }
		when {
			BrandChecks.isVienna() -> setBackgroundPlaceholder(R.drawable.vienna_profile_landscape)
			background == null && BrandChecks.isBielefeld() -> setBackgroundPlaceholder(R.drawable.bielefeld_profile_landscape)
			background != null -> setBackgroundPicture(background)
		}
		setAvatar(avatarUri ?: profile.user.image?.let { Uri.parse(it) })
	}

	/**
	 * Asks for any openable image through ACTION_GET_CONTENT. The request code records which
	 * picture the result is for.
	 */
	override fun pickFromLibrary() = ViewUtils.presentSafely(this) {
		val pickPhoto = Intent(Intent.ACTION_GET_CONTENT).apply {
			addCategory(Intent.CATEGORY_OPENABLE)
			type = "image/*"
		}
		startActivityForResult(pickPhoto, if (editingBackground) REQUEST_PICK_BACKGROUND else REQUEST_PICK_PROFILE_IMAGE)
	}

	/**
	 * Starts the profile read. profileReadCallback then calls showProfile with the fresh profile,
	 * or with the cached one if the read fails.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		ReadProfile(profileReadCallback, CoroutineScope(Dispatchers.IO),
				lifecycleScope, profileRepository,
				LastSuccessTimeRepository,
				LastFailureTimeRepository).perform()
	}

	/**
	 * Only RESULT_OK results are handled. Capture results are read back from the fixed capture
	 * file through its FileProvider URI. Gallery results use data.data and are ignored if it is
	 * null. A crop result is stored and shown as the background or the avatar, based on
	 * editingBackground. If context is null, the method returns before super is called.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		ViewUtils.presentSafely(this) {
			val context = context ?: return@presentSafely
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
					when (requestCode) {
						REQUEST_CAPTURE_PROFILE -> {
							val picturePath = FileProvider.getUriForFile(context, fileProviderAuthority(),
									File(context.cacheDir, CAPTURE_FILE_NAME))
							AppLogger.logRaw(ProfileFragment::class.simpleName, "Got file from camera: $picturePath")
							processPickedImage(picturePath, profileFragment_user_picture)
						}
						REQUEST_PICK_PROFILE_IMAGE -> {
							val uri = data?.data ?: return@presentSafely
							AppLogger.logRaw(ProfileFragment::class.simpleName, "Got file from gallery: $uri")
							processPickedImage(uri, profileFragment_user_picture)
						}
						REQUEST_CAPTURE_BACKGROUND -> {
							val picturePath = FileProvider.getUriForFile(context, fileProviderAuthority(),
									File(context.cacheDir, CAPTURE_FILE_NAME))
							AppLogger.logRaw(ProfileFragment::class.simpleName, "Got file from camera: $picturePath")
							processPickedImage(picturePath, profileFragment_backgroundImage)
						}
						REQUEST_PICK_BACKGROUND -> {
							val uri = data?.data ?: return@presentSafely
							AppLogger.logRaw(ProfileFragment::class.simpleName, "Got file from gallery: $uri")
							processPickedImage(uri, profileFragment_backgroundImage)
						}
					}
				} else {
					val result = CropImage.getActivityResult(data)
					if (editingBackground) {
						backgroundUri = result.uri
						AppLogger.logRaw(ProfileFragment::class.simpleName, "Got background: ${result.uri}")
						setBackgroundPicture(result.uri)
					} else {
						avatarUri = result.uri
						AppLogger.logRaw(ProfileFragment::class.simpleName, "Got preview: ${result.uri}")
						setAvatar(result.uri)
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data)
		}
	}

	/**
	 * The presenter must exist before onViewCreated calls onAttach and before onStart.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		presenter = MoreScreenPresenter(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val inflatedView = inflater.inflate(R.layout.profile_fragment, container, false)
		return inflatedView
	}
	
	override fun onStart() {
		super.onStart()
		presenter.onStart()
	}
	
	override fun onStop() {
		super.onStop()
		presenter.onStop()
	}
	
	/**
	 * The labels are set first, then listeners and tints. presenter.onAttach comes last, so
	 * presenter callbacks find the views already set up.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		showPublicProfileSectionHeaders()

		setupListeners()
		updateAvatarTint(view)
		presenter.onAttach()
	}

	/**
	 * Fills the static labels with localised strings. The visibility text inserts the localised
	 * name used when hidden.
	 */
	private fun showPublicProfileSectionHeaders() = ViewUtils.presentSafely(this) {
		Applanga.setText(profileFragment_changePassword, ApplangaStrings.getString(context, R.string.drawer_change_password))
		Applanga.setText(profileFragment_changeEmail, ApplangaStrings.getString(context, R.string.change_your_email))
		Applanga.setText(profileFragment_logout, ApplangaStrings.getString(context, R.string.drawer_logout))
		Applanga.setText(profileFragment_deleteAccount, ApplangaStrings.getString(context, R.string.drawer_delete_account))
		Applanga.setText(profileFragment_aboutMeHeader, ApplangaStrings.getString(context, R.string.about_me))
		Applanga.setText(profileFragment_previewLink,
				ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.preview_my_public_profile)))
		Applanga.setText(profileFragment_privacySection,
				ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.profile_privacy)))
		Applanga.setText(profileFragment_visibilitySection,
				ApplangaStrings.getString(context, R.string.leaderboard_visibility_section))
		Applanga.setText(profileFragment_visibilityText,
				ApplangaStrings.getStringWithArgs(context, R.string.leaderboard_visibility_text,
						ApplangaStrings.getString(context, R.string.leaderboard_invisible_name)))
		Applanga.setText(profileFragment_profileText, ApplangaStrings.getString(context, R.string.profile_visibility_text))
		Applanga.setText(profileFragment_profileSection, ApplangaStrings.getString(context, R.string.profile_visibility_section))
		Applanga.setText(profileFragment_moreSection, ApplangaStrings.getString(context, R.string.profile_more))
	}
	
	override fun setVisibilityToggle(checked: Boolean) = ViewUtils.presentSafely(this) {
		profileFragment_visibilityCheckBox.isChecked = checked
	}

	override fun showToggleProgress() = ViewUtils.presentSafely(this) {
		profileFragment_visibilityProgress.visibility = View.VISIBLE
		profileFragment_visibilityCheckBox.visibility = View.INVISIBLE
	}

	/**
	 * The dialog's camera choice. See startCameraOrGallery for the permission check.
	 */
	override fun takePhoto() = startCameraOrGallery()

	override fun showToggleError(e: Throwable) = ViewUtils.presentSafely(this) {
		ErrorReporter.report(ErrorInfo(ApplangaStrings.getString(context, R.string.cannot_read_profile), e.message ?: ""))
	}


    /**
     * A failed read without a cache only reports a generic error. With a cached profile, that
     * profile is shown as if the read had succeeded.
     */
    internal class ProfileReadCallback(
            private val fragment: ProfileFragment
    ) : ReadEntity.EntityCallback<Profile> {

        override fun onError(
                throwable: Throwable
        ) {
            ErrorReporter.report(ApiErrors.unknownError())
        }

        override fun onErrorWithCached(
                throwable: Throwable,
                cachedVersion: Profile
        ) {
            fragment.showProfile(cachedVersion)
        }

        override fun onSuccess(
                entity: Profile
        ) {
            fragment.showProfile(entity)
        }
    }

    /**
     * Every outcome is only logged, under the "ViewProfileActivity" tag.
     */
    internal class UserStatisticsReadCallback : ReadEntity.EntityCallback<UserStatistics> {

        override fun onError(throwable: Throwable) {
            AppLogger.logWithTag("ViewProfileActivity", "Cannot read about. $throwable")
        }

        override fun onErrorWithCached(
                throwable: Throwable,
                cachedVersion: UserStatistics
        ) {
            AppLogger.logWithTag("ViewProfileActivity", "Cannot read about. $throwable")
        }

        override fun onSuccess(entity: UserStatistics) {
            AppLogger.logWithTag("ViewProfileActivity", "About read. $entity")
        }
    }

    /**
     * Called when the user removes a photo. It first asks the presenter to reload the profile. For
     * the background, it sends the removal request if a profile is loaded, deletes the local
     * background file and hides the background view. A throw while doing so is only logged as an
     * event. For the avatar, the removal request and the clearing of the avatar view happen only
     * when a profile is loaded.
     */
    internal class ProfileRefreshAction(
            private val fragment: ProfileFragment
    ) : (Context) -> Unit {

        override fun invoke(context: Context) {
            fragment.run {
                presenter.loadProfile()
                if (editingBackground) {
                    profile?.let {
                        tokenUserWebApi.removeBackgroundImage(
                                it.user.id,
                                ReloadProfileOnSuccess(it)
                        )
                    }
                    try {
                        backgroundFile().delete()
                        requireView().findViewById<ImageView>(R.id.profileFragment_backgroundImage).visibility = View.GONE
                    } catch (t: Throwable) {
                        logEvent("cannot_delete_background_image")
                    }
                } else {
                    profile?.let {
                        tokenUserWebApi.removeProfilePicture(
                                it.user.id,
                                ReloadProfileOnSuccessAlt(it)
                        )
                        requireView().findViewById<AvatarView>(R.id.profileFragment_user_picture).clearImage()
                    }
                }
            }
        }

        /**
         * After the server removes the background, it reads the profile again with the extra true
         * argument and reads the user's statistics for that profile's id. The profile read feeds
         * showProfile, and the statistics are only logged.
         */
        inner class ReloadProfileOnSuccess(
                private val profile: Profile
        ) : BaseCallback<Profile.User>() {

            override fun onSuccess(result: Profile.User) {
                fragment.run {

                    ReadProfile(
                            profileReadCallback,
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            profileRepository,
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            true
                    ).perform()

                    ReadAnotherUserStatistics(
                            this@ReloadProfileOnSuccess.profile.user.id,
                            userStatisticsReadCallback,
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            presenter.profileRepository,
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            true
                    ).perform()
                }
            }
        }

        /**
         * Does the same as ReloadProfileOnSuccess, but after an avatar removal.
         */
        inner class ReloadProfileOnSuccessAlt(
                private val profile: Profile
        ) : BaseCallback<Profile.User>() {

            override fun onSuccess(result: Profile.User) {
                fragment.run {

                    ReadProfile(
                            profileReadCallback,
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            profileRepository,
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            true
                    ).perform()

                    ReadAnotherUserStatistics(
                            this@ReloadProfileOnSuccessAlt.profile.user.id,
                            userStatisticsReadCallback,
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            presenter.profileRepository,
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            true
                    ).perform()
                }
            }
        }
    }

    /**
     * If SessionReset.showTrackingPrompt returns true, no dialog is shown. Otherwise an OK/Cancel
     * dialog shows messageId, and OK runs LogoutConfirmListener.
     */
    internal class LogoutDialogAction(
            private val fragment: ProfileFragment,
            @StringRes
            private val messageId: Int,
            private val isLoggedOut: Boolean
    ) : (Context) -> Unit {

        override fun invoke(context: Context) {
            fragment.run {
                if (!SessionReset.showTrackingPrompt(lifecycleActivity)) {
                    // The fragment's own context, not the one handed to the action
                    this.context?.let {
                        AlertDialog.Builder(ContextThemeWrapper(
                                it,
                                R.style.AppTheme_AlertDialogStyle
                        ))
                                .setMessage(ApplangaStrings.getString(it, messageId))
                                .setPositiveButton(
                                        ApplangaStrings.getString(it, R.string.action_ok),
                                        LogoutConfirmListener(it)
                                )
                                .setNegativeButton(
                                        ApplangaStrings.getString(it, R.string.dialog_cancel),
                                        DismissClickListener.dismissListener
                                )
                                .show()
                    }
                }
            }
        }

        /**
         * Dismisses the dialog, then logs out or deletes the account. Deletion needs a loaded
         * profile and does nothing otherwise.
         */
        inner class LogoutConfirmListener(
                private val context: Context
        ) : DialogInterface.OnClickListener {

            override fun onClick(
                    dialog: DialogInterface,
                    which: Int
            ) {
                dialog.dismiss()
                if (isLoggedOut) {
                    fragment.logUserOut(context)
                } else {
                    fragment.profile?.let {
                        fragment.deleteAccount(
                                it,
                                context
                        )
                    }
                }
            }
        }
    }

    /**
     * Only dismisses the dialog. One shared instance is reached through Holder and the companion
     * object.
     */
    private class DismissClickListener : DialogInterface.OnClickListener {

        object Holder {
            val dismissListener = DismissClickListener()
        }

        override fun onClick(
                dialog: DialogInterface,
                which: Int
        ) {
            dialog.dismiss()
        }

        companion object {
            val dismissListener = Holder.dismissListener
        }
    }

    /**
     * attempt counts up from 0 on each retry, up to maxAttempts. clearData is true for deletion
     * and picks which request a retry repeats. It is also passed to SessionReset.logOut.
     */
    internal class LogoutApiCallback(
            private val fragment: ProfileFragment,
            private val context: Context,
            private val maxAttempts: Int,
            private val attempt: Int,
            private val clearData: Boolean
    ) : BaseCallback<Any>() {

        /**
         * A silent failure still shows the unknown-error path, so it can retry or report.
         */
        override fun isSilentFailure(): Boolean {
            showError(ApiErrors.unknownError())
            return true
        }

        /**
         * Always reports the error as handled. A 401 or 403 response marks the token invalid, ends
         * the session locally and finishes the task's activities. Any other error goes to the
         * retry-or-report path.
         */
        override fun isHandledError(
                error: ErrorInfo?,
                httpStatusCode: Int
        ): Boolean {
            return if (HttpStatus.UNAUTHORIZED.range.contains(httpStatusCode)
                    || HttpStatus.FORBIDDEN.range.contains(httpStatusCode)) {
                // The token is no longer valid, so the session is ended locally
                App.prefs.isAuthenticationTokenInvalid = true
                AppLogger.logWithTag(
                        ProfileFragment::class.java.simpleName,
                        "GOT $httpStatusCode when logging off. Assuming token expired."
                )
                SessionReset.logOut(context, clearData)
                fragment.lifecycleActivity?.finishAffinity()
                true
            } else {
                showError(fragment.logoutErrorInfo())
                true
            }
        }

        private fun showError(error: ErrorInfo) {
            ViewUtils.presentSafely(fragment, RetryOrReportAction(error))
        }

        override fun onSuccess(result: Any) {
            ViewUtils.presentSafely(
                    fragment,
                    LogOutAndFinishAction()
            )
        }

        /**
         * Retries only while attempt < maxAttempts, posting the retry one second later on the
         * logout view. With the defaults 5 and 0, attempts 0 to 4 each retry, so up to six
         * requests are sent, and a failure at attempt 5 is reported.
         */
        inner class RetryOrReportAction(
                private val error: ErrorInfo
        ) : (Context) -> Unit {

            override fun invoke(context: Context) {
                if (attempt < maxAttempts) {
                    fragment.requireView().findViewById<StyleableTextView>(R.id.profileFragment_logout)
                            .postDelayed(
                                    RetryRunnable(),
                                    1000L
                            )
                } else {
                    ErrorReporter.report(error)
                }
            }

            /**
             * Repeats the original request with attempt + 1. A deletion retry needs profile to
             * still be set.
             */
            inner class RetryRunnable : Runnable {

                override fun run() {
                    if (clearData) {
                        fragment.profile?.let { fragment.deleteAccount(it, context, maxAttempts, attempt + 1) }
                    } else {
                        fragment.logUserOut(context, maxAttempts, attempt + 1)
                    }
                }
            }
        }

        /**
         * Runs after the server confirms. It uses the callback's own context, not the one handed
         * to the action, then finishes the task's activities.
         */
        inner class LogOutAndFinishAction : (Context) -> Unit {

            override fun invoke(context: Context) {
                SessionReset.logOut(this@LogoutApiCallback.context, clearData)
                fragment.lifecycleActivity?.finishAffinity()
            }
        }
    }
}
