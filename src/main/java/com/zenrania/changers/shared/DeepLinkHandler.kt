/*
 * Resolves Firebase Dynamic Links, from an incoming intent or a URI string, and sends the deep
 * link's path segments to one of two actions. One action stores an invite's referee id when no
 * account is signed in. The other adds a custom activity and then shows a reward or category
 * prompt. Both entry points share the same success path through handlePath but handle failure
 * differently. Results reach the caller through DeepLinkListener.
 */
package com.zenrania.changers.shared

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.usecase.customactivity.AddCustomActivity
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.service.sync.CouchbaseInstantStore
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment
import com.zenrania.changers.view.manualtracking.prompts.promptForCategory
import com.zenrania.changers.view.manualtracking.prompts.rewardPrompt
import com.zenrania.changers.view.shared.AppModule
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeepLinkHandler(activity: AppCompatActivity) {

    private val tag = "UriHandler"

    /**
     * Held weakly so this handler does not keep the activity alive; once it is collected, the
     * custom-activity flow and the failure dialog do nothing.
     */
    private val activityRef = WeakReference(activity)

    companion object {
        private val URL_PATTERN: Pattern = Pattern.compile(
            "^https://links.app.example/?([-a-zA-Z0-9+&@#/%?=~_|!:,.;]+)$"
        )
        val urlRegex = URL_PATTERN.toRegex()
    }

    /**
     * Expects [userId, verb]. Only the verb "add", compared in lowercase with Locale.US, starts
     * work. Example: path /links/custom-activity/u42/add arrives here as [u42, add].
     */
    private fun handleCustomActivity(listener: DeepLinkListener, segments: List<String>) {
        if(segments.size < 2) return
        val userId = segments.first()
        val verb = segments.drop(1).first()
        activityRef.get()?.let { activity ->
            when (verb.lowercase(Locale.US)) {
                "add" -> {
                    // The use case gets the activity's lifecycleScope and a fresh IO scope, and
                    // perform() starts it; the result returns through the callback below.
                    AddCustomActivity(
                        userId,
                        AppModule.provideActivityTrackingRepository(),
                        activity.lifecycleScope,
                        CoroutineScope(Dispatchers.IO),
                        CouchbaseInstantStore,
                        object : AddCustomActivity.ActivityCallback {

                            override fun onFailure(t: Throwable) {
                                AppLogger.logException(tag, t)
                                ErrorReporter.reportThrowable(t)
                            }

                            override fun onSuccess(customActivity: CreateCustomActivityResponse) {
                                // Missing CO2 or recoins count as zero. Positive CO2 shows the
                                // reward prompt; otherwise a category prompt uses the slug, which
                                // may be null. Dismissing either prompt notifies the listener.
                                val co2 = customActivity.co2Avoided ?: Weight(0.0)
                                val rc = customActivity.recoins ?: 0.0
                                val prompt = if (co2.kg > 0) {
                                    rewardPrompt(activity, rc, co2).apply {
                                        setOnDismissListener {
                                            listener.onDismissed()
                                        }
                                    }
                                } else {
                                    promptForCategory(rc, customActivity.customActivityCategory?.slug).apply {
                                        setOnDismissListener {
                                            listener.onDismissed()
                                        }
                                    }
                                }
                                prompt.show(activity.supportFragmentManager, PromptDialogFragment.TAG)
                            }

                        }, null).perform()
                }
            }
        }
    }

    /**
     * segments.first() throws on an empty list, and the catch turns that into an "Invalid referee
     * user id" report.
     */
    private fun handleInvite(listener: DeepLinkListener, segments: List<String>) {
        try {
            val refereeId = segments.first()
            // The account check runs on an IO thread, so both listener callbacks below are invoked
            // there, not on the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                val accountHelper = LoginAuthenticator.AccountHelper
                // A blank or missing auth token means no account is signed in, so the referee id
                // is saved in App.prefs.
                if (accountHelper.fetchAuthToken(accountHelper.findAccount(App.context)).isNullOrBlank()) {
                    App.prefs.refereeId = (refereeId.also {
                        AppLogger.logRaw(tag, "REFEREE ID = $it")
                    })
                    listener.onRefereeRegistered()
                } else {
                    // The report runs as a child coroutine on Main, so onAlreadyLoggedIn can be
                    // called before it.
                    launch(Dispatchers.Main) {
                        ErrorReporter.report(ErrorInfo(message = "The app already has an active account.  Please logout first."))
                    }
                    listener.onAlreadyLoggedIn()

                }
            }
        } catch (t: Throwable) {
            ErrorReporter.report(ErrorInfo(message = "Invalid referee user id"))
        }
    }

    /**
     * Recurses one segment at a time. "invite" and "custom-activity" hand the remaining segments
     * to their handler. An empty list ends the walk with no listener callback.
     */
    private fun handlePath(listener: DeepLinkListener, segments: List<String>) {
        if (segments.isEmpty()) return
        AppLogger.logRaw(tag, "PATH: $segments")
        // Unknown leading segments are skipped until a known one is found.
        when (segments.first()) {
            "invite" -> handleInvite(listener, segments.drop(1))
            "custom-activity" -> handleCustomActivity(listener, segments.drop(1))
            "links" -> handlePath(listener, segments.drop(1))
            else -> handlePath(listener, segments.drop(1))
        }
    }

    /**
     * Used only by handleUriString: it shows a dialog instead of calling the listener.
     */
    private fun createFailureListener(): OnFailureListener {
        return OnFailureListener {
            activityRef.get()?.let { activity ->
                Applanga.setPositiveButton(
                    Applanga.setMessage(
                        Applanga.setTitle(AlertDialog.Builder(activity), "GOT A LINK"),
                        "But I cannot handle it 😢"
                    )
                    , "OK"
                ) { dialog, _ ->
                    dialog.dismiss()
                }.show()
            }
        }
    }

    private fun createErrorListener(listener: DeepLinkListener): OnFailureListener {
        return OnFailureListener {
            AppLogger.logException(tag, it)
            listener.onFailure()
        }
    }

    /**
     * A null result means no dynamic link was found, so nothing is routed and no listener method
     * runs. A link without a path gives an empty list, which handlePath ignores.
     */
    private fun createSuccessListener(listener: DeepLinkListener): OnSuccessListener<PendingDynamicLinkData> {
        return OnSuccessListener<PendingDynamicLinkData> { pendingDynamicLinkData ->
            AppLogger.logRaw(tag, "Pending data $pendingDynamicLinkData")
            if (pendingDynamicLinkData != null) {
                AppLogger.logRaw(tag, "CLICK TIMESTAMP: ${pendingDynamicLinkData.clickTimestamp}")
                AppLogger.logRaw(tag, "EXTENSIONS: ${pendingDynamicLinkData.extensions}")
                AppLogger.logRaw(tag, "LINK: ${pendingDynamicLinkData.link}")
                AppLogger.logRaw(tag, "MIN APP VERSION: ${pendingDynamicLinkData.minimumAppVersion}")
                AppLogger.logRaw(
                    tag,
                    "APP UPDATE INTENT: ${pendingDynamicLinkData.getUpdateAppIntent(App.context)}"
                )
                val deepLink = pendingDynamicLinkData.link
                AppLogger.logRaw(tag, "Handle $deepLink")
                AppLogger.logRaw(tag, "PATH SEGMENTS: ${deepLink?.pathSegments}")
                val pathSegments = deepLink?.pathSegments ?: emptyList()
                handlePath(listener, pathSegments)
            }
        }
    }

    /**
     * Resolution is asynchronous; one of the listeners runs when the Firebase task completes.
     */
    fun handleIntent(listener: DeepLinkListener, intent: Intent) {
        AppLogger.logRaw(tag, "Pending data ${intent.dataString}")
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(createSuccessListener(listener))
            .addOnFailureListener(createErrorListener(listener))
    }

    fun handleUriString(listener: DeepLinkListener, uriString: String) {
        AppLogger.logRaw(tag, "Handle $uriString")
        val uri = Uri.parse(uriString)
        AppLogger.logRaw(tag, "Handle $uri")
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(uri)
            .addOnSuccessListener(createSuccessListener(listener))
            .addOnFailureListener(createFailureListener())

    }

    /**
     * Implementers must supply onFailure and onAlreadyLoggedIn; the other two default to no-ops.
     */
    interface DeepLinkListener {

        fun onFailure()
        fun onAlreadyLoggedIn()
        fun onRefereeRegistered() {}
        fun onDismissed() {}

    }

}
