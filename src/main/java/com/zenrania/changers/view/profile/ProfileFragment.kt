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
import com.zenrania.changers.helpers.analytics.logEvent
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.logout.SessionReset
import com.zenrania.changers.service.webapi.callback.ApiErrors
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.ViewUtils
import extensions.hide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ProfileFragment : BaseFragment(), NavigationAware, CurrentModuleAware {

    internal class ProfileReadCallback(
            private val fragment: ProfileFragment
    ) : ReadEntity.EntityCallback<Profile> {

        override fun onError(
                throwable: Throwable
        ) {
            // Only the generic unknown error is reported here; the throwable itself is not passed
            // on, and nothing is shown because there is no cached profile.
            ErrorReporter.report(ApiErrors.unknownError())
        }

        /**
         * A failed read that still has a cached profile fills the screen from the cache, so the
         * user sees no error.
         */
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
     * Statistics results are only logged and never touch the views; the actual display goes
     * through whatever statisticsCallback() returns.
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

    internal class ProfileRefreshAction(
            private val fragment: ProfileFragment
    ) : (Context) -> Unit {

        override fun invoke(context: Context) {
            fragment.run {
                refresh()
                // With a background photo, the profile is reloaded from cache and the image file
                // is removed. Without one, it is reloaded fresh and the avatar is cleared.
                if (hasBackgroundPhoto()) {
                    currentProfile()?.let {
                        profileReader().fetchCached(
                                it.user.id,
                                ReloadProfileOnSuccess(it)
                        )
                    }
                    // A failure to delete the file or find the view is only logged, so the refresh
                    // itself is not interrupted.
                    try {
                        backgroundImageFile().delete()
                        requireView().findViewById<ImageView>(R.id.profileFragment_backgroundImage).hide()
                    } catch (t: Throwable) {
                        logEvent("cannot_delete_background_image")
                    }
                } else {
                    currentProfile()?.let {
                        profileReader().fetchFresh(
                                it.user.id,
                                ReloadProfileOnSuccessAlt(it)
                        )
                        // This runs only when a current profile exists, so with no profile the
                        // avatar is left as it is.
                        requireView().findViewById<AvatarView>(R.id.profileFragment_user_picture).clearImage()
                    }
                }
            }
        }

        /**
         * Statistics are reloaded for the user id captured when the refresh started, not for the
         * id in the result.
         */
        inner class ReloadProfileOnSuccess(
                private val profile: Profile
        ) : BaseCallback<Profile.User>() {

            override fun onSuccess(result: Profile.User) {
                fragment.run {

                    ReadProfile(
                            profileEntityName(),
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            profileCallback(),
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            true
                    ).execute()

                    ReadAnotherUserStatistics(
                            profile.user.id,
                            statisticsEntityName(),
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            statisticsCallback(),
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            true
                    ).execute()
                }
            }
        }

        /**
         * This does the same as ReloadProfileOnSuccess; only the fresh fetch path uses it.
         */
        inner class ReloadProfileOnSuccessAlt(
                private val profile: Profile
        ) : BaseCallback<Profile.User>() {

            override fun onSuccess(result: Profile.User) {
                fragment.run {

                    ReadProfile(
                            profileEntityName(),
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            profileCallback(),
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            true
                    ).execute()

                    ReadAnotherUserStatistics(
                            profile.user.id,
                            statisticsEntityName(),
                            CoroutineScope(Dispatchers.IO),
                            lifecycleScope,
                            statisticsCallback(),
                            LastSuccessTimeRepository,
                            LastFailureTimeRepository,
                            true
                    ).execute()
                }
            }
        }
    }

    internal class LogoutDialogAction(
            private val fragment: ProfileFragment,
            @StringRes
            private val messageId: Int,
            private val isLoggedOut: Boolean
    ) : (Context) -> Unit {

        override fun invoke(context: Context) {
            fragment.run {
                // The logout dialog appears only when showTrackingPrompt returns false, so the two
                // prompts never show together.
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

        inner class LogoutConfirmListener(
                private val context: Context
        ) : DialogInterface.OnClickListener {

            override fun onClick(
                    dialog: DialogInterface,
                    which: Int
            ) {
                // The dialog is closed before logout starts, so it is not left open over a
                // finishing activity.
                dialog.dismiss()
                if (isLoggedOut) {
                    fragment.logOut(context)
                } else {
                    // When there is no current profile, confirming only closes the dialog.
                    fragment.currentProfile()?.let {
                        fragment.logOutUser(
                                it,
                                context
                        )
                    }
                }
            }
        }
    }

    /**
     * This listener holds no state, so one shared instance serves the cancel button of every
     * dialog.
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

    internal class LogoutApiCallback(
            private val fragment: ProfileFragment,
            private val context: Context,
            private val maxAttempts: Int,
            private val attempt: Int,
            private val clearData: Boolean
    ) : BaseCallback<Any?>() {

        /**
         * A silent failure still goes through the retry-or-report path with a generic error and
         * counts as handled.
         */
        override fun isSilentFailure(): Boolean {
            showError(ApiErrors.unknownError())
            return true
        }

        override fun isHandledError(
                error: ErrorInfo?,
                httpStatusCode: Int
        ): Boolean {
            // Both branches return true, so every HTTP error is consumed here. 401 and 403 end the
            // session locally without any retry; other codes go to retry-or-report.
            return if (HttpStatus.UNAUTHORIZED.range.contains(httpStatusCode)
                    || HttpStatus.FORBIDDEN.range.contains(httpStatusCode)) {
                // The token is no longer valid, so the session is ended locally
                App.preferences().setBypassedRetries(true)
                AppLogger.logWithTag(
                        ProfileFragment::class.simpleName,
                        "GOT $httpStatusCode when logging off. Assuming token expired."
                )
                SessionReset.reset(context, clearData)
                // This is skipped when the fragment has no activity; otherwise the activity and
                // those below it with the same affinity are finished.
                fragment.lifecycleActivity?.finishAffinity()
                true
            } else {
                showError(fragment.errorInfoFor())
                true
            }
        }

        private fun showError(error: ErrorInfo) {
            ViewUtils.presentSafely(fragment, RetryOrReportAction(error))
        }

        override fun onSuccess(result: Any?) {
            ViewUtils.presentSafely(
                    fragment,
                    LogOutAndFinishAction()
            )
        }

        inner class RetryOrReportAction(
                private val error: ErrorInfo
        ) : (Context) -> Unit {

            override fun invoke(context: Context) {
                // For example, with attempt 1 and maxAttempts 3, retries run as attempts 2 and 3,
                // and attempt 3 reports the error. Each retry is posted on the logout view one
                // second later, so that view must still exist when this runs.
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

            inner class RetryRunnable : Runnable {

                override fun run() {
                    // The next attempt keeps the same context and maxAttempts and only raises the
                    // attempt count.
                    fragment.logOut(context, maxAttempts, attempt + 1)
                }
            }
        }

        inner class LogOutAndFinishAction : (Context) -> Unit {

            override fun invoke(context: Context) {
                // The reset uses the context captured when logout began, not the one this action
                // receives.
                SessionReset.reset(this@LogoutApiCallback.context, clearData)
                fragment.lifecycleActivity?.finishAffinity()
            }
        }
    }
}
