/*
 * Builds the screen for writing a new community post or editing an existing one, with optional
 * text, a team audience and one picture or GIF. onCreate reads an optional Post from the
 * arguments. onViewCreated then loads the profile and the current challenge, wires listeners and
 * fills the form from that post, from a share intent or from the saved draft. Pictures from
 * camera, gallery or share are decoded, turned upright by EXIF, scaled and cached as a JPEG in
 * pictureFile; GIFs are downloaded into tempPictureFile. submitPost creates or edits the post,
 * then uploads or deletes the image in a second request, and closes the activity on success.
 */
package com.zenrania.changers.view.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.util.Linkify
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import coil.clear
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.request.ImageResult
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.community.ICommunityApi
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.community.Post
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.TeamStatistics
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.community.CommunityApiService
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.CameraOrGalleryDialog
import com.zenrania.changers.view.shared.SimpleTextWatcher
import com.zenrania.changers.view.shared.ViewUtils
import com.giphy.sdk.core.models.Media
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements the listeners of both the camera-or-gallery dialog and the GIF search dialog; both
 * dialogs are shown with this fragment set as their target.
 */
class NewPostFragment() : ChallengeBaseFragment(), CameraOrGalleryDialog.CameraOrGalleryListener, GifSearchDialog.GifSelectedListener {
    /**
     * True when the host activity was started with ACTION_SEND; then the post argument is ignored
     * and the shared content fills the form instead.
     */
    private var fromShareIntent: Boolean = false
    /**
     * JPEG written to the cache by loadImage; buildImagePart prefers it over tempPictureFile when
     * both are set.
     */
    var pictureFile: File? = null
    /**
     * Downloaded GIF file, or a bitmap cached by saveBitmapToCache; uploaded only when pictureFile
     * is null.
     */
    var tempPictureFile: File? = null
    /**
     * Post being edited; null means a new post. hasPost checks this to choose between create and
     * edit.
     */
    private var post: Post? = null
    /**
     * Guards against double submission. submitPost sets it; finishPosting or a failed request
     * clears it.
     */
    private val posting = AtomicBoolean(false)
    /**
     * Set by the remove button; on an edit that adds no new image, it makes the save also delete
     * the image on the server.
     */
    private var pictureRemoved = false
    private var cachedText: String? = null
    /**
     * Current editor text, kept in step by the text watcher and by setPostText; text reads null as
     * an empty string.
     */
    private var pendingText: String? = null
    /**
     * Current challenge found by challengesCallback; showPost uses it to build the chips when the
     * challenge arrived first.
     */
    private var challenge: Challenge? = null
    /**
     * Chip with a null tag, standing for all teams; assigned in populateTeamChips.
     */
    internal lateinit var allChip: Chip
    private var placeholder: Any? = null
    /**
     * Chips from the last populateTeamChips run; the ids of the checked chips become the teamIds
     * of a new post. Callers check isInitialized, because chips do not exist before challenges
     * load.
     */
    internal lateinit var chips: List<Chip>
    /**
     * Coil loader with a GIF decoder, set in initGifLoader and used for every preview on this
     * screen.
     */
    private lateinit var gifLoader: ImageLoader

    /**
     * Web client for the create, edit, attach-image and delete-image calls; each one reports back
     * through a BaseCallback.
     */
    private val webApi = CommunityApiService(EntityIdStore)

    /**
     * Picks the first challenge flagged current and builds team chips from it, pre-checking the
     * edited post's teams. When no challenge is current, no chips are built.
     */
    private val challengesCallback = FunctionReadCallback<List<Challenge>> { challenges ->
        challenges.find { it.current == true }?.let {
            challenge = it
            populateTeamChips(it, post?.teamIds?.toList() ?: emptyList())
        }
    }

    /**
     * Never null: if the editor never reported a change, this is an empty string, which
     * submitNewPost treats as no text.
     */
    val text: String
        get() = pendingText ?: ""

    /**
     * Fills the author avatar, the name and the localized labels when the profile read returns.
     * The isAdded check drops a late callback after the fragment has left, since requireView would
     * throw without a view.
     */
    private fun bindProfile(profile: Profile) {
        if (!isAdded) {
            return
        }

        requireView().findViewById<AvatarView>(R.id.fragment_newpost_userpicture).apply {
            setFallbackText(profile.user.firstname)
            setImageUrl(profile.user.image)
        }

        // Joins first and last name through the s_s format; a missing part becomes an empty
        // string.
        requireView().findViewById<StyleableTextView>(R.id.fragment_newpost_username)
                .setText(ApplangaStrings.getStringWithArgs(context, R.string.s_s, profile.user.firstname ?: "", profile.user.lastname ?: ""))

        requireView().findViewById<StyleableTextView>(R.id.fragment_newpost_groupslabel)
            .setText(ApplangaStrings.getString(context, R.string.choose_where_to_post))
        requireView().findViewById<EditText>(R.id.fragment_newpost_edit)
                .setHint(ApplangaStrings.getString(context, R.string.new_post_edittext_hint))
    }

    /**
     * Clears the Coil image in the preview and hides the remove button. It does not touch
     * pictureFile or tempPictureFile, so callers reset those themselves.
     */
    private fun clearPictureView() {
        requireView().findViewById<AppCompatImageView>(R.id.fragment_newpost_picture).clear()
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_removePicture).visibility = View.INVISIBLE
    }

    /**
     * Authority passed to FileProvider for the camera output URI; it has to match a provider
     * declared for the app, or getUriForFile throws.
     */
    private val fileProviderAuthority get() = "com.zenrania.changers.provider"

    /**
     * Entry point from the UI and from onTextSubmitted: shows the progress overlay and routes to
     * edit or create.
     */
    fun submitPost() {
        // Atomic check-and-set: if the flag was already true, a request is in flight, so this call
        // returns and leaves the overlay as it is.
        if (posting.getAndSet(true)) return

        requireView().findViewById<FrameLayout>(R.id.fragment_newpost_progress).visibility = View.VISIBLE

        if (hasPost()) {
            editExistingPost()
        } else {
            submitNewPost()
        }
    }

    /**
     * Creates a post with the chosen teams. If an image is attached, it then uploads the image in
     * a second call against the new post's id, and only after that does finishPosting close the
     * activity.
     */
    private fun submitNewPost() {
        val part = buildImagePart()

        // An image-only post is sent with a blank braille character as its text
        val postText = if (part != null && TextUtils.isEmpty(text)) "\u2800" else text

        // postText is empty only when there is neither text nor an image; then no request is sent
        // and an error is shown.
        if (!TextUtils.isEmpty(postText)) {
            webApi.createPost(
                ICommunityApi.NewPostData(
                    post = postText,
                    teamIds = (if (::chips.isInitialized) chips else emptyList()).filter {
                        it.isChecked
                    }.mapNotNull {
                        (it.tag as? TeamStatistics)?.id
                    }
                ),
                object : BaseCallback<Post>() {
                    override fun onSuccess(result: Post) {
                        // Clears the editor and the stored draft text, so the next new post does
                        // not restore this one.
                        setPostText("")
                        // disable restoring post text
                        App.prefs.postDraftText = ""
                        if (part != null) {
                            AppLogger.logRaw(this@NewPostFragment.javaClass.simpleName, "GOT IMAGE. $part")
                            // The activity stays open until the upload ends. If the upload fails,
                            // the post stays created without an image and submit is enabled again.
                            uploadImage(result, part)
                        } else {
                            finishPosting()
                        }
                    }

                    // Each failure hook here clears the posting flag and hides the overlay, then
                    // returns false, reporting the failure as neither silent nor handled here.
                    override fun isSilentFailure(): Boolean {
                        stopPosting()
                        return false
                    }

                    override fun isHandledError(errorInfo: ErrorInfo?, httpStatus: Int): Boolean {
                        stopPosting()
                        return false
                    }

                })
        } else {
            // Resets the guard before reporting the error, so the user can add text and submit
            // again.
            stopPosting()
            ErrorReporter.report(
                ErrorInfo(
                    message = ApplangaStrings.getString(App.context, R.string.emptypost_error_title),
                    details = ApplangaStrings.getString(App.context, R.string.emptypost_error_details)
                )
            )
        }
    }

    /**
     * Sends only the new text of an existing post; the team selection is not sent. After the text
     * is saved, a new image is uploaded, or a removed picture is deleted on the server; otherwise
     * the screen closes.
     */
    private fun editExistingPost() {
        val part = buildImagePart()

        // Same blank-text substitution as for a new post when only an image is present.
        val postText = if (part != null && TextUtils.isEmpty(text)) "\u2800" else text

        post?.also { post ->
            webApi.editPost(
                    ICommunityApi.EditPostData(postText),
                    post.id, object : BaseCallback<Post>() {
                override fun onSuccess(result: Post) {
                    if (part != null) {
                        uploadImage(result, part)
                    } else if (pictureRemoved) {
                        deleteCurrentPost()
                    } else {
                        finishPosting()
                    }

                    // Hides the overlay as soon as the text edit returns, even while an image
                    // upload or delete is still running; posting stays true until that call ends.
                    requireView().findViewById<FrameLayout>(R.id.fragment_newpost_progress).visibility = View.GONE
                }

                override fun isSilentFailure(): Boolean {
                    stopPosting()
                    return false
                }

                override fun isHandledError(errorInfo: ErrorInfo?, httpStatus: Int): Boolean {
                    stopPosting()
                    return false
                }
            })
        }
    }

    /**
     * Wraps the image file as the multipart field "image". pictureFile wins over tempPictureFile,
     * so a photo picked after a GIF is the one sent. Returns null when neither file exists.
     */
    private fun buildImagePart(): MultipartBody.Part? {
        val file = pictureFile ?: tempPictureFile

        return if (file != null) {
            val fileBody = RequestBody.create("image/*".toMediaTypeOrNull(), file)

            MultipartBody.Part.createFormData("image", file.name, fileBody)
        } else {
            AppLogger.logRaw(NewPostFragment::class.java.simpleName, "IMAGE BODY: null")
            null
        }
    }

    /**
     * Runs in onCreate: decides share mode from the host activity's intent and, outside share
     * mode, reads the post to edit. If the activity or its intent is null, both stay at their
     * defaults.
     */
    private fun readPostFromArguments() {
        activity?.intent?.also { intent ->
            fromShareIntent = intent.action == Intent.ACTION_SEND
            if (!fromShareIntent) {
                // A missing argument, or one that is not a Post, leaves post null, so the screen
                // opens for a new post; newInstance stores the post only when one is given.
                post = arguments?.getSerializable(ARG_COMPLETE_POST) as? Post
            }
        }
    }

    /**
     * Fills the form from the post being edited: its text, its current image through the GIF
     * loader, the remove button, and locked team chips if the challenge is already known.
     */
    private fun showPost(post: Post) {
        setPostText(post.post)

        val image = post.image

        requireView().findViewById<AppCompatImageView>(R.id.fragment_newpost_picture).also { imageView ->
            val request = ImageRequest.Builder(imageView.context).data(image).target(imageView).build()
            gifLoader.enqueue(request)
        }

        // The remove button is shown whatever post.image holds.
        requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_removePicture).visibility = View.VISIBLE

        // If challenges load later, challengesCallback builds the chips with the same team ids, so
        // the order in which the two results arrive does not matter.
        challenge?.also { challenge ->
            populateTeamChips(challenge, post.teamIds.toList())
        }

    }

    /**
     * Attaches the image to the post with the given id, then clears the draft image path and
     * forgets the local files, so a later draft restore finds nothing. Only pictureFile is deleted
     * from disk; tempPictureFile is just set to null.
     */
    private fun uploadImage(post: Post, part: MultipartBody.Part) {
        webApi.attachImage(post.id, part, object : BaseCallback<Post>() {
            override fun onSuccess(result: Post) {
                try {
                    App.prefs.postDraftImage = ""
                    pictureFile?.delete()
                    pictureFile = null
                    tempPictureFile = null
                } catch (e: Exception) {
                    AppLogger.logRaw(this@NewPostFragment.javaClass.simpleName, "Cannot delete picture. $part")
                }
                finishPosting()
            }

            override fun isSilentFailure(): Boolean {
                stopPosting()
                return false
            }

            override fun isHandledError(errorInfo: ErrorInfo?, httpStatus: Int): Boolean {
                stopPosting()
                return false
            }
        })
    }

    /**
     * Rebuilds the team chips from the challenge: one chip per team type, for the first team that
     * lists the user's position, plus a final all chip. Chips whose ids are in teamIds are
     * pre-checked; when teamIds is empty, the all chip is checked.
     */
    private fun populateTeamChips(challengeStats: Challenge, teamIds: List<Long> = emptyList()) {
        if (!isAdded) {
            return
        }
        // isAdded can pass while context is still null; then nothing is built.
        val context = context ?: return

        val inflater = LayoutInflater.from(context)
        val layoutParams = ChipGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Leaves a 2 dp gap after each chip.
        layoutParams.marginEnd = ViewUtils.dpToPx(context, 2)
        val newChips = ArrayList<Chip>()

        // Local helper that shares inflater, layoutParams and newChips; each call inflates one
        // chip, tags it with its statistics and appends it to the group.
        fun addChip(label: String, statistics: TeamStatistics?) {
            val teamsLayout = requireView().findViewById<ChipGroup>(R.id.fragment_newpost_teamsLayout)
            val chip = inflater.inflate(R.layout.view_chip, teamsLayout, false) as Chip
            AppLogger.logRaw(javaClass.simpleName, chip.javaClass.toString())
            chip.setText(label)
            chip.tag = statistics
            teamsLayout.addView(chip, layoutParams)
            newChips.add(chip)

            // The chip without statistics stands for all teams
            if (statistics == null) {
                allChip = chip
                if (teamIds.isEmpty()) {
                    chip.isChecked = true
                }
            } else if (teamIds.contains(statistics.id)) {
                chip.isChecked = true
            }

            // Chips are clickable only for a new post with no preselected teams. When editing, or
            // whenever teamIds is given, every chip is disabled, so the audience cannot be
            // changed.
            if (teamIds.isEmpty() && post == null) {
                chip.setOnClickListener { onChipClicked(chip) }
            } else {
                chip.isEnabled = false
            }
        }

        // Clears earlier chips, so a repeat call from showPost and from challengesCallback does
        // not add them twice.
        requireView().findViewById<ChipGroup>(R.id.fragment_newpost_teamsLayout).removeAllViews()

        val teamTypes = challengeStats.leaderboards?.teamTypes ?: emptyList()
        for (teamType in teamTypes) {
            // Teams without a name are skipped. Example: with two team types where the user sits
            // in one team of each, three chips appear: both team names, then all.
            teamType.teams?.firstOrNull { it.users?.me?.position != null }?.let { statistics ->
                statistics.name?.let { addChip(it, statistics) }
            }
        }

        // The all chip is added last, so it is the final entry in chips.
        addChip(ApplangaStrings.getString(context, R.string.all), null)
        // chips is replaced only after every chip is in the group.
        chips = newChips
    }

    /**
     * Fills the form from an ACTION_SEND intent. Image types load the EXTRA_STREAM URI as the
     * picture, and text types put EXTRA_TEXT in the editor. A missing extra reports an error;
     * other types, or a null type, are ignored.
     */
    private fun handleSharedIntent(it: Intent) {
        val type = it.type
        AppLogger.logRaw(javaClass.simpleName, "received type: $type")
        if (type != null) {
            if (type.startsWith("image/")) {
                it.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.also { uri ->
                    AppLogger.logRaw(javaClass.simpleName, "Got file from external app: $uri")
                    loadImage(uri)
                }
                        ?: ErrorReporter.report(
                                ErrorInfo(
                                        message = ApplangaStrings.getString(context, R.string.cannot_load_picture)
                                )
                        )
            } else if (type.startsWith("text/")) {
                it.getStringExtra(Intent.EXTRA_TEXT)?.also { text ->
                    setPostText(text)
                }
                        ?: ErrorReporter.report(
                                ErrorInfo(
                                        message = ApplangaStrings.getString(context, R.string.cannot_load_text)
                                )
                        )
            }
        }
    }

    /**
     * Restores the unsent draft of a new post: the saved text and, if a path is stored, the saved
     * image file. The catch covers building the URI and starting the load.
     */
    private fun restoreSavedPicture() {
        setPostText(App.prefs.postDraftText)

        val picturePath = App.prefs.postDraftImage
        if (!TextUtils.isEmpty(picturePath)) {
            try {
                val uri = Uri.fromFile(File(picturePath))

                loadImage(uri)
            } catch (e: Exception) {
                pictureFile = null
            }
        }
    }

    /**
     * Sets the text from outside this screen and moves focus onto the root layout.
     */
    fun onTextReceived(text: String) {
        setPostText(text)

        requireView().findViewById<ConstraintLayout>(R.id.fragment_newpost_layout).requestFocus()
        requireView().findViewById<ConstraintLayout>(R.id.fragment_newpost_layout).requestFocusFromTouch()
    }

    /**
     * Same as onTextReceived, then submits at once.
     */
    fun onTextSubmitted(text: String) {
        setPostText(text)

        requireView().findViewById<ConstraintLayout>(R.id.fragment_newpost_layout).requestFocus()
        requireView().findViewById<ConstraintLayout>(R.id.fragment_newpost_layout).requestFocusFromTouch()

        submitPost()
    }

    /**
     * Keeps the audience choice consistent. Picking all unchecks every team, and checking a team
     * unchecks all; if nothing ends up checked, all is checked again. Example: teams A and B with
     * A checked; unchecking A leaves none checked, so all turns on.
     */
    private fun onChipClicked(chip: Chip) {
        AppLogger.logRaw(javaClass.simpleName, "Clicked: ${chip}, tag: ${chip.tag}")

        // Does nothing until populateTeamChips has run at least once.
        if (::allChip.isInitialized && ::chips.isInitialized) {
            if (chip == allChip) {
                chips.filter { it != allChip }.forEach { it.isChecked = false }

                allChip.isChecked = true
            } else {
                if (chip.isChecked) {
                    allChip.isChecked = false
                }
            }

            if (chips.none { it.isChecked }) {
                allChip.isChecked = true
            }
        }
    }

    /**
     * Pulls focus onto the root layout before a dialog opens.
     */
    private fun setupTeamsRequestFocus() {
        requireView().findViewById<ConstraintLayout>(R.id.fragment_newpost_layout)?.requestFocus()
        requireView().findViewById<ConstraintLayout>(R.id.fragment_newpost_layout)?.requestFocusFromTouch()
    }

    /**
     * Opens the camera-or-gallery chooser with this fragment as target under REQUEST_IMAGE_SOURCE;
     * the fragment implements that dialog's listener through takePhoto, pickFromLibrary and
     * removePhoto.
     */
    private fun showImageSourceDialog() {
        setupTeamsRequestFocus()

        val dialog = CameraOrGalleryDialog()
        fragmentManager?.also { dialog.show(it, CameraOrGalleryDialog::class.java.simpleName) }
        dialog.setTargetFragment(this, REQUEST_IMAGE_SOURCE)
    }

    /**
     * Opens GIF search with this fragment as target; a chosen GIF arrives in onGifChosen.
     */
    private fun showGifPicker() {
        setupTeamsRequestFocus()

        val dialog = GifSearchDialog()
        fragmentManager?.also { dialog.show(it, GifSearchDialog::class.java.simpleName) }
        dialog.setTargetFragment(this, REQUEST_GIF_PICKER)
    }

    /**
     * Request challenges
     */
    private fun loadChallenges() {
        // Reads page 1 with limit 1; the list goes to challengesCallback, which keeps only a
        // challenge marked current.
        val readChallenges = ReadChallenges(
            challengesCallback,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            AppModule.provideTrackingRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            fromPage = 1,
            limit = 1)
        readChallenges.perform()
    }

    /**
     * Request profile
     */
    private fun loadProfile() {
        // The profile goes to bindProfile, which ignores it if the fragment is no longer added.
        val readMyProfile = ReadProfile(FunctionReadCallback<Profile> { user ->
            bindProfile(user)
        },
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                profileRepository,
                LastFailureTimeRepository,
                LastSuccessTimeRepository)
        readMyProfile.perform()
    }

    private fun deleteCurrentPost() {
        // Reached only from editExistingPost, where post is non-null: the removed picture is
        // deleted from the post.
        webApi.deleteImage(post!!.id, object : BaseCallback<Post>() {
            override fun onSuccess(result: Post) {
                finishPosting()
            }

            override fun isSilentFailure(): Boolean {
                stopPosting()
                return false
            }

            override fun isHandledError(errorInfo: ErrorInfo?, httpStatus: Int): Boolean {
                stopPosting()
                return false
            }
        })
    }

    /**
     * Puts the text in the editor and in pendingText, then turns URLs, e-mail addresses and phone
     * numbers into links with Linkify.ALL. The editor's tag is "pasting" while setText runs and
     * null afterwards.
     */
    fun setPostText(text: String) {
        pendingText = text
        requireView().findViewById<EditText>(R.id.fragment_newpost_edit)?.tag = "pasting"
        requireView().findViewById<EditText>(R.id.fragment_newpost_edit)?.setText(pendingText)

        Linkify.addLinks(requireView().findViewById<EditText>(R.id.fragment_newpost_edit), Linkify.ALL)
        requireView().findViewById<EditText>(R.id.fragment_newpost_edit)?.tag = null
    }

    /**
     * Turns a content or file URI into an upright, scaled JPEG in the cache and shows it. The work
     * runs on the IO dispatcher. The preview and pictureFile are set on the main thread once the
     * fragment is resumed, so pictureFile stays null until then.
     */
    private fun loadImage(uri: Uri) {
        context?.also { context ->
            AppLogger.logRaw(javaClass.simpleName, "Got image: $uri")
            GlobalScope.launch(Dispatchers.IO) {
                val inputStream = context.contentResolver?.openInputStream(uri)
                // The first stream is read once for the pixels; EXIF is read from a second stream,
                // or from the file path below API 24.
                var bitmap = BitmapFactory.decodeStream(inputStream)

                try {
                    // On API 24 and up, EXIF is read from a fresh content stream; below that, it
                    // is read from uri.path, which holds a usable path only for file URIs.
                    val exif = if (Build.VERSION.SDK_INT >= 24) context.contentResolver?.openInputStream(uri)?.use { ExifInterface(it) }
                    else ExifInterface(uri.path!!)

                    AppLogger.logRaw(this@NewPostFragment.javaClass.simpleName, "Got exif: $exif")
                    // The default 0 means undefined, so no branch matches and the bitmap stays as
                    // decoded; flips and transposes are not handled either.
                    val orientation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                    AppLogger.logRaw(this@NewPostFragment.javaClass.simpleName, "Got orientation: $orientation")
                    when {
                        orientation == ExifInterface.ORIENTATION_ROTATE_90 -> {
                            AppLogger.logRaw(this@NewPostFragment.javaClass.simpleName, "Will rotate 90 degrees: $orientation")
                            bitmap = rotateBitmap(bitmap, 90.0f)
                        }
                        orientation == ExifInterface.ORIENTATION_ROTATE_180 -> {
                            AppLogger.logRaw(this@NewPostFragment.javaClass.simpleName, "Will rotate 180 degrees: $orientation")
                            bitmap = rotateBitmap(bitmap, 180.0f)
                        }
                        orientation == ExifInterface.ORIENTATION_ROTATE_270 -> {
                            AppLogger.logRaw(this@NewPostFragment.javaClass.simpleName, "Will rotate 270 degrees: $orientation")
                            bitmap = rotateBitmap(bitmap, 270.0f)
                        }
                    }
                } catch (e: Exception) {
                    // keep the bitmap as decoded
                }

                // now we have bitmap loaded from file
                AppLogger.logRaw(NewPostFragment::class.java.simpleName, "SOURCE : ${bitmap.width} x ${bitmap.height}")

                inputStream?.close()

                // The scaled bitmap is both written to disk and shown, so the preview matches what
                // is uploaded.
                val resizedBitmap = ViewUtils.scaleBitmap(bitmap, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT)

                // delete previously created files
                try {
                    File(context.cacheDir, JPEG_FILE_NAME).delete()
                } catch (e: Exception) {
                    AppLogger.logRaw(NewPostFragment::class.java.simpleName, "CANNOT DELETE FILE: ${context.cacheDir}/$JPEG_FILE_NAME")
                }

                // save it
                val newFile = File(context.cacheDir, JPEG_FILE_NAME).apply {
                    createNewFile()
                    deleteOnExit()
                }
                val fileOutputStream = FileOutputStream(newFile)
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream)
                AppLogger.logRaw(NewPostFragment::class.java.simpleName, "TARGET: ${resizedBitmap.width} x ${resizedBitmap.height}")
                fileOutputStream.flush()
                fileOutputStream.close()

                // Waits until the fragment is resumed, so the view exists after returning from the
                // camera or gallery activity; pictureFile is assigned only here, after the file is
                // written.
                lifecycleScope.launchWhenResumed {
                    requireView().findViewById<AppCompatImageView>(R.id.fragment_newpost_picture).also { imageView ->
                        val request = ImageRequest.Builder(imageView.context).data(resizedBitmap).target(imageView).build()
                        gifLoader.enqueue(request)
                    }
                    requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_removePicture).visibility = View.VISIBLE

                    pictureFile = newFile
                }
            }
        }
    }

    /**
     * Returns a new bitmap rotated clockwise by degree, with filtering on to smooth it. Example: a
     * 4000x3000 photo rotated by 90 comes back as 3000x4000.
     */
    private fun rotateBitmap(bitmap: Bitmap, degree: Float): Bitmap {
        val matrix = Matrix().apply {
            this.postRotate(degree)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Once the fragment is resumed, writes the bitmap as a JPEG under the GIF cache name and
     * points tempPictureFile at it; write errors are only logged.
     */
    private fun saveBitmapToCache(b: Bitmap) {
        ViewUtils.runWhenResumed(this) { context ->
            try {
                // save bitmap to cache directory
                val newFile = File(context.cacheDir, GIF_FILE_NAME)
                tempPictureFile = newFile

                FileOutputStream(newFile).use { out ->
                    b.compress(Bitmap.CompressFormat.JPEG, 85, out)
                }
            } catch (e: IOException) {
                AppLogger.logException(NewPostFragment::class.java.simpleName, e)
            }
        }
    }

    /**
     * Launches the camera to write into capture.jpg in the cache through a FileProvider URI.
     * Without camera permission, it only requests the permission and does not start the camera.
     */
    override fun takePhoto() {
        val context = context ?: return
        // Requires camera permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
        } else {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // If no app can handle the capture intent, nothing happens.
            intent.resolveActivity(context.packageManager)?.also {

                val path: File?

                try {
                    // temp directory
                    path = File(context.cacheDir, CAMERA_FILE_NAME)
                    // Any failure while creating the file reports an error with the stack trace,
                    // and the camera is not started.
                    path.createNewFile()
                    path.deleteOnExit()
                } catch (e: Exception) {
                    ErrorReporter.report(
                            ErrorInfo(
                                    message = ApplangaStrings.getString(context, R.string.cannot_open_camera),
                                    details = Log.getStackTraceString(e)
                            )
                    )
                    return
                }

                // save file URI scheme
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, fileProviderAuthority, path))

                startActivityForResult(intent, REQUEST_CAMERA)
            }
        }
    }

    /**
     * Lets the user pick any openable image; the chosen URI comes back in onActivityResult under
     * REQUEST_GALLERY.
     */
    override fun pickFromLibrary() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)

        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_GALLERY)
    }

    override fun removePhoto() {
        super.removePhoto()
    }

    /**
     * Handles camera and gallery results only with RESULT_OK, so a cancelled pick changes nothing.
     * The camera result carries no URI, so the URI is rebuilt from the same cache name and
     * authority used in takePhoto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without a context, the result is dropped before super runs.
        val context = context ?: return

        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CAMERA -> {
                    val path = File(context.cacheDir, CAMERA_FILE_NAME)
                    val uri = FileProvider.getUriForFile(context, fileProviderAuthority, path)

                    AppLogger.logRaw(javaClass.simpleName, "Got file from camera: $uri")
                    loadImage(uri)
                }
                REQUEST_GALLERY -> if (resultCode == Activity.RESULT_OK) {
                    data?.data?.also {
                        AppLogger.logRaw(NewPostFragment::class.java.simpleName, "Got file from gallery: $it")
                        loadImage(it)
                    }
                }
            }
        }
    }

    /**
     * Downloads the chosen GIF's downsized URL into the cache and shows it animated. The current
     * picture is cleared first, so the GIF replaces a photo.
     */
    override fun onGifChosen(media: Media) {
        if (!isAdded) {
            return
        }

        ViewUtils.runWhenResumed(this) { context ->
            requireView().findViewById<ProgressBar>(R.id.fragment_newpost_progressBar).visibility = View.VISIBLE

            val url = media.images.downsized.gifUrl

            val newFile = File(context.cacheDir, GIF_FILE_NAME)

            clearPictureView()
            pictureFile = null

            // load gif to cache
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    URL(url).openStream().use { input ->
                        FileOutputStream(newFile).use { output ->
                            input.copyTo(output)
                        }
                    }

                    // Only a completed copy is recorded as the file to upload.
                    tempPictureFile = newFile
                } catch (e: Throwable) {
                    tempPictureFile = null
                    pictureFile = null
                    lifecycleScope.launchWhenResumed {
                        clearPictureView()

                        requireView().findViewById<ProgressBar>(R.id.fragment_newpost_progressBar).visibility = View.GONE
                        requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_removePicture).visibility = View.VISIBLE

                        ErrorReporter.report(
                                ErrorInfo(
                                        message = ApplangaStrings.getStringWithArgs(context, R.string.cannot_load_gif, Log.getStackTraceString(e))
                                )
                        )
                    }
                    return@launch
                }
                // After a successful download, Coil shows the file through the GIF-capable loader.
                // The listener hides the spinner and shows the remove button whether decoding
                // succeeds or fails, and it reports decode errors.
                lifecycleScope.launchWhenResumed {
                    requireView().findViewById<AppCompatImageView>(R.id.fragment_newpost_picture).also { imageView ->
                        val request = ImageRequest.Builder(imageView.context).data(newFile).target(imageView)
                                .listener(
                                        object : ImageRequest.Listener {
                                            override fun onStart(request: ImageRequest) {
                                            }

                                            override fun onCancel(request: ImageRequest) {
                                            }

                                            override fun onError(request: ImageRequest, throwable: Throwable) {
                                                ErrorReporter.report(
                                                        ErrorInfo(
                                                                message = ApplangaStrings.getStringWithArgs(context, R.string.cannot_load_gif, Log.getStackTraceString(throwable))
                                                        )
                                                )

                                                requireView().findViewById<ProgressBar>(R.id.fragment_newpost_progressBar).visibility = View.GONE
                                                requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_removePicture).visibility = View.VISIBLE
                                            }

                                            override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                                                metadata.dataSource.name

                                                requireView().findViewById<ProgressBar>(R.id.fragment_newpost_progressBar).visibility = View.GONE
                                                requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_removePicture).visibility = View.VISIBLE
                                            }

                                        }
                                )
                                .build()
                        gifLoader.enqueue(request)
                    }
                }
            }
        }
    }


    /**
     * Builds a Coil loader that can animate GIFs: ImageDecoderDecoder from API 28, GifDecoder
     * below. Without a context, gifLoader stays uninitialized.
     */
    private fun initGifLoader() {
        context?.let { context ->
            val imageLoaderBuilder = ImageLoader.Builder(context).componentRegistry {
                if (Build.VERSION.SDK_INT >= 28) {
                    add(ImageDecoderDecoder())
                } else {
                    add(GifDecoder())
                }
            }
            gifLoader = imageLoaderBuilder.build()
        }
    }

    /**
     * Reads the arguments here, before the view exists, so onViewCreated can already tell an edit
     * from a new post.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        readPostFromArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_editpost, container, false)
    }

    /**
     * initGifLoader must run before showPost or the share and draft handling, because they enqueue
     * images on gifLoader. Profile and challenges load in the background and are bound when they
     * return.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadProfile()

        loadChallenges()

        setupListeners()

        initGifLoader()

        post?.also { post ->
            if (!fromShareIntent) {
                post.let {
                    showPost(it)
                }
            }
        }

        // In share mode the intent fills the form. Otherwise a new post restores the saved draft,
        // and an edited post keeps what showPost set.
        if (fromShareIntent) {
            activity?.intent?.also { intent ->
                handleSharedIntent(intent)
            }
        } else {
            if (post == null) {
                restoreSavedPicture()
            }
        }
    }

    private fun setupListeners() {
        // Removing forgets both files and sets pictureRemoved, so saving an edit also deletes the
        // image on the server; the cache files stay on disk.
        requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_removePicture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pictureFile = null

                pictureRemoved = true

                clearPictureView()

                tempPictureFile = null
            }
        })

        requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_cameraButton).setOnClickListener {
            showImageSourceDialog()
        }

        requireView().findViewById<StyleableImageButton>(R.id.fragment_newpost_gifButton).setOnClickListener {
            showGifPicker()
        }

        requireView().findViewById<EditText>(R.id.fragment_newpost_edit).addTextChangedListener(
                object : SimpleTextWatcher() {
                    // Every change, typed or made by setPostText, updates pendingText, which
                    // submit reads through text.
                    override fun afterTextChanged(s: Editable?) {
                        pendingText = s.toString()
                    }
                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** Ends a post that did not go through: a later submit is no longer blocked and the overlay goes. */
    private fun stopPosting() {
        posting.set(false)
        requireView().findViewById<FrameLayout>(R.id.fragment_newpost_progress).visibility = View.GONE
    }

    /**
     * Success path: reports RESULT_OK to the caller and closes the host activity, then hides the
     * overlay.
     */
    private fun finishPosting() {
        posting.set(false)

        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
        requireView().findViewById<FrameLayout>(R.id.fragment_newpost_progress).visibility = View.GONE
    }

    /**
     * True in edit mode; submitPost uses it to choose editExistingPost over submitNewPost.
     */
    fun hasPost(): Boolean {
        return post != null
    }

    /**
     * The request codes tell activity and dialog results apart; the file names are fixed cache
     * entries that are reused and overwritten.
     */
    companion object {
        private const val REQUEST_CODE_RESERVED = 1212
        private const val REQUEST_IMAGE_SOURCE = 1213
        private const val REQUEST_CAMERA = 1214
        private const val REQUEST_GALLERY = 1215
        private const val REQUEST_GIF_PICKER = 1216
        private const val JPEG_FILE_NAME = "new_post_image.jpg"

        /**
         * Bounds passed to ViewUtils.scaleBitmap for picked, shared and camera images.
         */
        private const val MAX_IMAGE_WIDTH = 1000
        private const val MAX_IMAGE_HEIGHT = 100

        private const val CAMERA_FILE_NAME = "capture.jpg"

        private const val GIF_FILE_NAME = "new_post_image.gif"

        /**
         * Bundle key for the serialized post in edit mode.
         */
        private const val ARG_COMPLETE_POST = "COMPLETE_POST"

        /**
         * Creates the fragment for a new post, or for editing when a post is given; the post is
         * stored serialized in the arguments and read back in onCreate.
         */
        fun newInstance(post: Post? = null): NewPostFragment {
            return NewPostFragment().apply {
                arguments = Bundle().apply {
                    if (post != null) {
                        putSerializable(ARG_COMPLETE_POST, post)
                    }
                }
            }
        }
    }

}
