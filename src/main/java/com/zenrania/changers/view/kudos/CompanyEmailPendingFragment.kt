/*
 * Shows the screen for a pending company email verification: it sets localized texts, routes its
 * buttons to the host through CompanyEmailPendingListener, and reloads the user's profile every
 * time it starts. The loaded profile is kept in a field that the resend button reads, so resending
 * does nothing until a profile has arrived. When a loaded profile marks the company email as
 * verified, the host is told through onVerified. The onboarding argument set by newInstance only
 * decides whether the close icon is shown.
 */
package com.zenrania.changers.view.kudos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.kudos.ResendEmailService
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.kudos.ResendCompanyEmailVerify
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CompanyEmailPendingFragment : ChallengeBaseFragment() {
    /**
     * Written only by the profile callback in onStart. It stays null until that first load
     * finishes, and resendCompanyEmail sends nothing while it, its user or the company email is
     * null.
     */
    private var profile: Profile? = null

    /**
     * Host callback, set from outside after creation. Every call goes through ?., so with no
     * listener the buttons and the verified check do nothing.
     */
    var listener: CompanyEmailPendingListener?= null

    interface CompanyEmailPendingListener {
        fun onBack()
        fun onClose()
        fun showMessage(title: String, message: String)
        fun onVerified()
    }

    /**
     * Needs the inflated view because requireView throws without one, which is why this runs from
     * onViewCreated. The title, open-mail and done texts are set as plain strings, while the
     * message, resend and back texts go through ValueFormatter.toSpanned first.
     */
    private fun bindTexts() {
        val titleText = requireView().findViewById<StyleableTextView>(R.id.companyemailpending_title)
        titleText.setText(ApplangaStrings.getString(context, R.string.companyemailpending_title))
        val messageText = requireView().findViewById<StyleableTextView>(R.id.companyemailpending_message)
        messageText.setText(ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.companyemailpending_message)))
        val openappButton = requireView().findViewById<StyleableButton>(R.id.companyemailpending_openappButton)
        openappButton.setText(ApplangaStrings.getString(context, R.string.login_reset_password_open_mail))
        val resendButton = requireView().findViewById<StyleableButton>(R.id.companyemailpending_resendButton)
        resendButton.setText(ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.companyemailpending_sendagain)))
        val backButton = requireView().findViewById<StyleableButton>(R.id.companyemailpending_backButton)
        backButton.setText(ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.companyemailpending_back)))
        val doneButton = requireView().findViewById<StyleableButton>(R.id.companyemailpending_doneButton)
        doneButton.setText(ApplangaStrings.getString(context, R.string.done))
    }

    private fun resendCompanyEmail() {
        // Each tap builds and performs a new ResendCompanyEmailVerify with the current company
        // email. It gets a main-dispatcher scope, the fragment's lifecycleScope, and a service
        // built from RetrofitProvider.sstRetrofit and EntityIdStore.
        profile?.user?.companyEmail?.let {
            ResendCompanyEmailVerify(object : ReadEntity.EntityCallback<Any> {
                override fun onSuccess(entity: Any) {
                    // On success the host shows the same title and message strings as the screen
                    // itself. The call is wrapped in ViewUtils.runWhenResumed with this fragment
                    // instead of being made directly.
                    ViewUtils.runWhenResumed(this@CompanyEmailPendingFragment) {
                        listener?.showMessage(
                                ApplangaStrings.getString(context, R.string.companyemailpending_title),
                                ApplangaStrings.getString(context, R.string.companyemailpending_message)
                        )
                    }
                }

                // Failures are only passed to ErrorReporter, and the user sees no message.
                override fun onError(throwable: Throwable) {
                    ErrorReporter.reportThrowable(throwable)
                }

                // Errors that arrive with a cached value are handled the same way, and the cached
                // value is ignored.
                override fun onErrorWithCached(throwable: Throwable, cachedVersion: Any) {
                    ErrorReporter.reportThrowable(throwable)
                }
            }, CoroutineScope(Dispatchers.Main), lifecycleScope,
                    ResendEmailService(RetrofitProvider.sstRetrofit, EntityIdStore),
                    it).perform()
        }
    }

    private fun setupButtons() {
        //setup open mail app button.
        val openButton = requireView().findViewById<StyleableButton>(R.id.companyemailpending_openappButton)
        openButton.setOnClickListener {
            // lifecycleActivity can be null when the fragment is detached, and then the tap is
            // ignored.
            lifecycleActivity?.let { activity ->
                ViewUtils.openEmailApp(activity)
            }
        }

        //setup resend link button.
        val resendButton = requireView().findViewById<StyleableButton>(R.id.companyemailpending_resendButton)
        resendButton.setOnClickListener {
            resendCompanyEmail()
        }

        //setup back button.
        val backButton = requireView().findViewById<StyleableButton>(R.id.companyemailpending_backButton)
        backButton.setOnClickListener {
            listener?.onBack()
        }

        //setup close button.
        val closeButton = requireView().findViewById<StyleableImageButton>(R.id.companyemailpending_close)
        closeButton.setOnClickListener {
            listener?.onClose()
        }

        //setup done button.
        val doneButton = requireView().findViewById<StyleableButton>(R.id.companyemailpending_doneButton)
        // Done calls onClose just like the close icon, so the screen can still be left when
        // onViewCreated hides that icon for onboarding.
        doneButton.setOnClickListener {
            listener?.onClose()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.companyemailpending_fragment, container, false)
    }

    /**
     * Runs on every start, not just once, so returning from the mail app loads the profile again
     * and can pick up an email that has since been verified.
     */
    override fun onStart() {
        super.onStart()

        // Autoload the user.
        val callback = FunctionReadCallback<Profile> { p ->
            ViewUtils.runWhenResumed(this) {
                // Stored before the view is updated, so a resend tap after this point uses the
                // newest company email.
                profile = p

                //profile updated, set email.
                val emailText = requireView().findViewById<StyleableTextView>(R.id.companyemailpending_email)
                emailText.text = p.user.companyEmail

                //if email is verified, notify the listener.
                if(p.user.companyEmailVerified == true) {
                    listener?.onVerified()
                }
            }
        }

        val rcRepo = AppModule.provideCommunityRepository()
        // The use case receives the callback, both coroutine scopes, the community repository, the
        // last success and last failure time repositories, and two true flags that ReadProfile
        // interprets.
        ReadProfile(callback, CoroutineScope(Dispatchers.Main), lifecycleScope, rcRepo, LastSuccessTimeRepository,
                LastFailureTimeRepository, true, true).perform()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //check onboarding param.
        //hide close button if onboarding.
        arguments?.let {
            // A missing argument, or a fragment built without newInstance, reads as false, so the
            // close icon stays visible.
            val isOnboarding = it.getBoolean(ONBOARDING_ARG, false)
            if(isOnboarding) {
                val closeButton = requireView().findViewById<StyleableImageButton>(R.id.companyemailpending_close)
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                closeButton.visibility = View.INVISIBLE
            }
        }

        //set localized texts.
        bindTexts()

        //setup buttons.
        setupButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        //arguments.
        const val ONBOARDING_ARG = "onboarding"

        /**
         * The flag goes into the arguments Bundle, so it is still there when the system recreates
         * the fragment.
         */
        @JvmStatic
        fun newInstance(onboarding: Boolean = false): CompanyEmailPendingFragment {
            val fragment = CompanyEmailPendingFragment()
            val args = Bundle()
            //put onboarding bundle argument.
            args.putBoolean(ONBOARDING_ARG, onboarding)
            fragment.arguments = args
            return fragment
        }
    }
}
