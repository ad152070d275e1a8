/*
 * Hosts the profile editing screen. The done item saves and keeps the screen open. Up and back ask
 * about unsaved changes, and choosing save also closes the screen. Saving reads the name and about
 * fields from the layout's ProfileFragment, rejects a blank first or last name, shows the loading
 * view and runs EditProfile. On success it chains the network steps: the avatar upload if there is
 * a new avatar Uri, then the background upload if there is a new background Uri, then
 * reloadProfileData. The step that ends the chain hides the loading view and closes the activity
 * only when the finish flag was passed along.
 */
package com.zenrania.changers.view.profile

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.EditProfile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadAnotherUserStatistics
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.EmptyReadCallback
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.android.synthetic.main.profile_activity.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class ProfileActivity : BaseTrackingActivity() {

    /**
     * One instance is reused by every reloadProfileData call.
     */
    private val statisticsCallback = StatisticsCallback()

    /**
     * Base for the upload callbacks. On success it re-reads the profile into profileHolder with
     * the final flag true, then calls onProfileLoaded. Both error hooks log, hide the loading view
     * and return false.
     */
    private abstract inner class ProfileUserCallback : BaseCallback<Profile.User>() {
        // ImageUploadCallback never reads this holder; it only receives the re-read profile.
        val profileHolder = EmptyReadCallback<Profile>()

        override fun onSuccess(result: Profile.User) {
            ReadProfile(
                profileHolder,
                CoroutineScope(Dispatchers.IO), lifecycleScope,
                profileRepository, LastSuccessTimeRepository, LastFailureTimeRepository, true
            ).perform()

            // Runs straight after perform() returns, with no check of what profileHolder has
            // received.
            onProfileLoaded()
        }

        abstract fun onProfileLoaded()

        override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
            AppLogger.logRaw(
                ProfileActivity::class.java.simpleName,
                "HTTP Code: $httpStatusCode"
            )
            AppLogger.logRaw(
                ProfileActivity::class.java.simpleName,
                "API ERROR: ${error?.message}"
            )
            AppLogger.logRaw(ProfileActivity::class.java.simpleName, "Full error: $error")
            hideLoading()
            // The loading view is already hidden here, and false reports the error as not handled
            // to BaseCallback.
            return false
        }

        override fun isSilentFailure(): Boolean {
            AppLogger.logRaw(ProfileActivity::class.java.simpleName, "Connection error")
            hideLoading()
            return false
        }
    }

    /**
     * Up and back both end here. With no dirty fragment, or no fragment at all, the activity
     * closes at once without a dialog.
     */
    private fun showUnsavedChangesDialog() {
        if (!hasUnsavedChanges()) {
            finish()
            return
        }
        // The dialog is built inside out: the innermost call sets the title on a themed builder,
        // each outer call adds the message, then the save button, then the discard button, and the
        // outermost result is shown.
        Applanga.setNegativeButton(
            Applanga.setPositiveButton(
                Applanga.setMessage(
                    Applanga.setTitle(
                        AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppTheme_AlertDialogStyle)),
                        LocalizedStrings.getString(this, R.string.save_profile_changes_title)
                    ),
                    LocalizedStrings.getString(this, R.string.save_profile_changes_message)
                ),
                LocalizedStrings.getString(this, R.string.action_save),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        di.dismiss()

                        // With finish = true the activity closes only when the save chain
                        // succeeds; a blank name or a failed save keeps it open.
                        saveProfile(finish = true)
                    }
                }
            ),
            LocalizedStrings.getString(this, R.string.action_discard),
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, which: Int) {
                    di.dismiss()

                    // Discard closes without saving, so the fragment's edits are dropped.
                    finish()
                }
            }
        ).show()
    }

    private fun hasUnsavedChanges(): Boolean {
        // A missing fragment counts as having no changes.
        return getProfileFragment()?.isProfileDirty() ?: false
    }

    /**
     * Created by uploadImages. It carries the background Uri, the profile and the finish flag
     * forward, so the chain can go on once the avatar upload succeeds.
     */
    private inner class ImageUploadCallback(
        private val newProfilePicture: Uri,
        private val newBackgroundImage: Uri?,
        private val profile: Profile,
        private val finish: Boolean
    ) : ProfileUserCallback() {

        override fun onProfileLoaded() {
            // Treats the Uri's path as a local file. The reset, the deletion and the rest of the
            // chain run only while that file still exists.
            val profilePicFile = File(newProfilePicture.path)
            if (profilePicFile.exists()) {
                // The fragment's avatar is reset before the temp file is deleted. A failed delete
                // is only logged and does not stop the chain.
                getProfileFragment()?.resetAvatar()
                if (profilePicFile.delete()) {
                    AppLogger.logDebug("deleted")
                } else {
                    AppLogger.logDebug("not deleted")
                }

                // Upload background image file
                if (newBackgroundImage != null) {
                    // The background upload now ends the chain, so hiding the loading view and
                    // finishing are left to it.
                    uploadProfilePicture(newBackgroundImage, profile, finish)
                } else {
                    // Does not upload background image
                    reloadProfileData(profile)

                    // Same ending as the no-image branch of saveProfile.
                    if (finish) {
                        hideLoadingAndFinish()
                    } else {
                        hideLoading()
                    }
                }
            }
        }
    }

    private fun hideLoading() {
        // Once isFinishing is true this does nothing, so a callback that arrives after finish()
        // leaves the view alone.
        if (isFinishing) {
            return
        }
        viewProfileActivity_loading.visibility = View.GONE
    }

    private fun hideLoadingAndFinish() {
        // Same guard as hideLoading. It also keeps finish() from running again on an activity that
        // is already finishing.
        if (isFinishing) {
            return
        }
        viewProfileActivity_loading.visibility = View.GONE
        finish()
    }

    private fun getProfileFragment(): ProfileFragment? {
        // The as? cast yields null when the container holds another fragment type or none, and
        // every caller treats null as nothing to do.
        return supportFragmentManager.findFragmentById(R.id.viewProfileActivity_fragment) as? ProfileFragment
    }

    /**
     * Both reads pass the final flag as true, as the upload callback does. Only the profile result
     * reaches the UI, through profileCallback.
     */
    private fun reloadProfileData(profile: Profile) {
        // Update also local Profile repository
        ReadProfile(
            profileCallback, CoroutineScope(Dispatchers.IO), lifecycleScope,
            profileRepository, LastSuccessTimeRepository, LastFailureTimeRepository, true
        ).perform()

        // Update local User's Statistics repository
        ReadAnotherUserStatistics(
            profile.user.id,
            statisticsCallback,
            CoroutineScope(Dispatchers.IO), lifecycleScope,
            userRepository,
            LastSuccessTimeRepository, LastFailureTimeRepository
        ).perform()
    }

    private val profileCallback = object : ReadEntity.EntityCallback<Profile> {
        override fun onSuccess(entity: Profile) {
            getProfileFragment()?.showProfile(entity)
            AppLogger.logRaw(ProfileActivity::class.simpleName, "Profile read. $entity")
        }

        // On a failed refresh, the cached profile is still shown, so the fragment reflects the
        // last stored state.
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
            getProfileFragment()?.showProfile(cachedVersion)
            AppLogger.logRaw(
                ProfileActivity::class.simpleName,
                "Cannot refresh profile. ${Log.getStackTraceString(throwable)}"
            )
        }

        // With no cached copy, the fragment keeps what it already shows.
        override fun onError(throwable: Throwable) {
            AppLogger.logRaw(
                ProfileActivity::class.simpleName,
                "Cannot refresh profile. ${Log.getStackTraceString(throwable)}"
            )
        }
    }

    /**
     * No branch touches the UI; each outcome is only logged.
     */
    private inner class StatisticsCallback : ReadEntity.EntityCallback<UserStatistics> {

        override fun onSuccess(entity: UserStatistics) {
            AppLogger.logRaw(ProfileActivity::class.simpleName, "About read. $entity")
        }

        override fun onErrorWithCached(throwable: Throwable, cachedVersion: UserStatistics) {
            AppLogger.logRaw(
                ProfileActivity::class.simpleName,
                "Cannot read about. $throwable"
            )
        }

        override fun onError(throwable: Throwable) {
            AppLogger.logRaw(
                ProfileActivity::class.simpleName,
                "Cannot read about. $throwable"
            )
        }
    }

    /**
     * finish is forwarded through EditProfile, the uploads and the retry action, so whichever step
     * ends the chain decides whether to close.
     */
    private fun saveProfile(finish: Boolean) {
        getProfileFragment()?.let {
            val firstName = it.firstName

            val lastName = it.lastName

            val about = it.about
            AppLogger.logRaw(
                "ViewProfileActivity",
                "        EditProfile(\n            callback,\n            CoroutineScope(Dispatchers.IO),\n            lifecycleScope,\n            profileRepository,\n            "+it.firstName+",\n            "+it.lastName+",\n            "+it.about+"\n        ).perform()\n"
                )
            // Validation runs before the loading view appears, so an early return leaves the
            // screen as it was. about is not checked and may be blank.
            if (firstName.isBlank()) {
                val errorInfo = ErrorInfo(
                    LocalizedStrings.getString(this, R.string.cannot_save_profile),
                    LocalizedStrings.getString(this, R.string.first_name_cannot_be_empty)
                )
                ErrorReporter.showDialog(errorInfo)
                return
            }

            if (lastName.isBlank()) {
                val errorInfo = ErrorInfo(
                    LocalizedStrings.getString(this, R.string.cannot_save_profile),
                    LocalizedStrings.getString(this, R.string.last_name_cannot_be_empty)
                )
                ErrorReporter.showDialog(errorInfo)
                return
            }

            // Stays visible until a callback ends the chain or reports an error.
            viewProfileActivity_loading.visibility = View.VISIBLE
            val callback = object : EditProfile.Callback {
                override fun onSuccess(profile: Profile) {
                    val fragment = getProfileFragment()
                    // The image Uris are read from the fragment when the save succeeds, not when
                    // saveProfile starts.
                    val newProfilePic = fragment?.avatarUri
                    val newBackgroundImage = fragment?.backgroundUri

                    // Example: with both an avatar and a background, the order is uploadImages,
                    // then ImageUploadCallback, then uploadProfilePicture, then reloadProfileData.
                    // With only a background, uploadProfilePicture is called directly. With
                    // neither, the chain ends at reloadProfileData.
                    if (newProfilePic != null) {
                        uploadImages(newProfilePic, newBackgroundImage, profile, finish)
                    } else if (newBackgroundImage != null) {
                        uploadProfilePicture(newBackgroundImage, profile, finish)
                    } else {
                        reloadProfileData(profile)

                        if (finish) {
                            hideLoadingAndFinish()
                        } else {
                            hideLoading()
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    // Once the activity is finishing, the error is neither shown nor reported.
                    if (isFinishing) {
                        return
                    }
                    viewProfileActivity_loading.visibility = View.GONE
                    ErrorReporter.report(
                        ErrorInfo(
                            LocalizedStrings.getString(this@ProfileActivity, R.string.cannot_save_profile),
                            details = Log.getStackTraceString(throwable),
                            action = LocalizedStrings.getString(this@ProfileActivity, R.string.action_retry),
                            actionListener = { saveProfile(finish) }
                        )
                    )
                }
            }

            // Unlike ReadProfile, EditProfile is given both the profile and the user repository.
            EditProfile(
                callback, CoroutineScope(Dispatchers.IO), lifecycleScope,
                profileRepository, userRepository,
                firstName = firstName, lastName = lastName, about = about
            ).perform()
        }
    }

    private fun setupToolbar14() {
        val viewToolbarToolbar = findViewById<Toolbar>(R.id.viewToolbar_toolbar)

        // Add title
        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        Applanga.setText(toolbarTitle, LocalizedStrings.getString(this, R.string.profile))

        setSupportActionBar(viewToolbarToolbar)

        val actionBar = supportActionBar
        // The platform title is hidden because the title text lives in the custom toolbar_title
        // view.
        actionBar?.setDisplayShowTitleEnabled(false)
        // The up button sends android.R.id.home, which onOptionsItemSelected turns into the
        // unsaved-changes dialog.
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(
            ViewUtils.getTintedDrawable(
                this
            )
        )
        actionBar?.setHomeButtonEnabled(true)

        // Styling comes after setSupportActionBar and the action bar setup.
        styleToolbar(viewToolbarToolbar, toolbarTitle)
    }

    /**
     * Uploads the profile picture, then the background image if there is one.
     */
    private fun uploadImages(newProfilePicture: Uri, newBackgroundImage: Uri?, profile: Profile, finish: Boolean) {
        // The Uri's path is used directly as a local file path.
        val file = File(newProfilePicture.path)
        val requestBody = RequestBody.create(
            "image/*".toMediaTypeOrNull(),
            file
        )
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
        // Success goes to ImageUploadCallback, which re-reads the profile and then moves on to the
        // background image.
        webApi.uploadProfilePicture(
            profile.id, body,
            ImageUploadCallback(
                newProfilePicture,
                newBackgroundImage,
                profile = profile,
                finish = finish
            )
        )
    }

    /**
     * Despite its name, this sends the file to the background-image endpoint. It is the last
     * network step of any chain that has a background image.
     */
    private fun uploadProfilePicture(uri: Uri, profile: Profile, finish: Boolean) {
        val file = File(uri.path)

        // Create RequestBody instance from file
        val requestFile = RequestBody.create(
            "image/*".toMediaTypeOrNull(),
            file
        )

        // MultipartBody.Part is used to send also the actual file name
        val body = MultipartBody.Part.createFormData("image", file.name, requestFile)

        // Upload the background image
        webApi.uploadBackgroundImage(
            profile.id, body,
            object : BaseCallback<Profile.User>() {
                override fun onSuccess(result: Profile.User) {
                    // Delete the uploaded local file
                    val profilePicFile = File(uri.path)
                    // Cleanup, refresh and closing all run only while the local file still exists
                    // at uri.path.
                    if (profilePicFile.exists()) {
                        // Notify the profile fragment
                        getProfileFragment()?.resetBackground()
                        // A failed delete is only logged and does not stop the refresh.
                        if (profilePicFile.delete()) {
                            AppLogger.logVerbose("deleted")
                        } else {
                            AppLogger.logVerbose("not deleted")
                        }
                        reloadProfileData(profile)

                        if (finish) {
                            hideLoadingAndFinish()
                        } else {
                            hideLoading()
                        }
                    }
                }

                // Unlike ProfileUserCallback, these hooks return BaseCallback's default result
                // after hiding the loading view.
                override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                    hideLoading()
                    return super.isHandledError(error, httpStatusCode)
                }

                override fun isSilentFailure(): Boolean {
                    hideLoading()
                    return super.isSilentFailure()
                }
            }
        )
    }

    companion object {

        /**
         * Matched in onActivityResult to decide which results go to the fragment.
         */
        const val REQUEST_SELECT_PICTURE2 = 203

        fun createIntent(context: Context): Intent = Intent(context, ProfileActivity::class.java)
    }

    /**
     * The base context is wrapped by the localization library before the activity uses it.
     */
    override fun attachBaseContext(context: Context) = super.attachBaseContext(Applanga.wrap(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)

        setupToolbar14()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The inflater is wrapped by the localization library, and after inflation the menu's
        // titles are localized.
        val inflater = Applanga.getMenuInflater(Applanga.getMenuInflater(this, menuInflater))
        inflater.inflate(R.menu.menu_checkmark_white, menu)
        Applanga.localizeMenu(inflater, R.menu.menu_checkmark_white, menu)
        Applanga.localizeMenu(R.menu.menu_checkmark_white, menu)

        // Returning true lets the menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showUnsavedChangesDialog()
            return true
        } else if (item.itemId == R.id.action_done) {
            // Saves without closing: the done item passes finish = false.
            saveProfile(finish = false)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super is not called, so back only leaves through the dialog or through finish() inside
        // showUnsavedChangesDialog.
        showUnsavedChangesDialog()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for the picture request are forwarded to the fragment.
        if (requestCode == REQUEST_SELECT_PICTURE2) {
            // If a picture result arrives with no fragment, this return also skips super, so super
            // sees every other result but not that one.
            val fragment = getProfileFragment() ?: return
            fragment.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
