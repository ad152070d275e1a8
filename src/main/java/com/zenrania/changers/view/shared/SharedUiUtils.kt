/*
 * Collects stateless UI helpers. They map category slugs to title strings, check for an
 * internet-capable network, tag Crashlytics reports with profile data, and show styled snackbars.
 * showSnackbar is the only caller of severityColors. It combines that helper with AppFonts and
 * ValueFormatter to render a SnackbarMessage as a colored, HTML-formatted bar, placed below the
 * toolbar when the coordinator contains one.
 */
package com.zenrania.changers.view.shared

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Constants
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

object SharedUiUtils {

    @StringRes
    fun getSlugTitleRes(slug: String): Int {
        // A slug with no branch here maps to R.string.empty rather than failing.
        return when (slug) {

            "safety" -> R.string.work_safety
            "nutrition" -> R.string.manual_entry_list_nutrition
            "medical" -> R.string.manual_entry_list_prevention
            "conscious_living" -> R.string.manual_entry_list_sustainability
            "sport" -> R.string.manual_entry_list_sport

            "" -> R.string.custom_activity_a
            "" -> R.string.custom_activity_b
            "" -> R.string.custom_activity_c
            "" -> R.string.custom_activity_d
            "" -> R.string.custom_activity_e

            else -> R.string.empty
        }
    }

    /**
     * Returns a pair of color resource ids: text/action color first, background second. Text is
     * white for every level, and VERBOSE and INFO share the same blue. The when has no else, so a
     * new LogLevel value needs a branch here before this compiles.
     */
    private fun severityColors(severity: LogLevel): Pair<Int, Int> {

        return when (severity) {

            LogLevel.VERBOSE -> Pair(R.color.white, R.color.blue_fiord)
            LogLevel.INFO -> Pair(R.color.white, R.color.blue_fiord)
            LogLevel.WARN -> Pair(R.color.white, R.color.orange_carrot)
            LogLevel.ERROR -> Pair(R.color.white, R.color.red_alizarin)
        }
    }

    /**
     * Returns true only when the active network reports NET_CAPABILITY_INTERNET. A missing
     * service, no active network or no capabilities all give false. The capability means the
     * network claims internet access, not that access has been validated.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {

            val activeNetwork = connectivityManager.activeNetwork
            val networkCapabilities = if (activeNetwork != null) connectivityManager.getNetworkCapabilities(activeNetwork) else null

            return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        return false
    }

    /**
     * Writes the user id and organisation details onto the shared Crashlytics instance, so crash
     * reports sent afterwards carry them.
     */
    fun setCrashlyticsProfile(profile: Profile) {
        val crashlytics = FirebaseCrashlytics.getInstance()

        crashlytics.setUserId(profile.user.id.toString())
        crashlytics.setCustomKey("Organisation", profile.organisation.getDisplayNameOrName())
        crashlytics.setCustomKey("OrganisationId", profile.organisation.id.toString())
        crashlytics.setCustomKey("Admin", profile.user.isAdmin.toString())
        // When accountTypeId is null, toString on the null result yields the text "null" instead
        // of throwing.
        crashlytics.setCustomKey("OrganisationAccountType", profile.organisation.accountTypeId?.id.toString())

        crashlytics.setCustomKey("Device", "${Build.MANUFACTURER} ${Build.MODEL}")
    }

    fun showSnackbar(coordinator: CoordinatorLayout, message: SnackbarMessage) {
        // Non-blank details produce HTML with the message in bold, a line break, then the details.
        // For example, "Saved" with "3 items" gives "<b>Saved</b> <br/> 3 items". Otherwise only
        // the plain message is used.
        val formattedMessage = if (!message.details.isBlank()) "<b>${message.message}</b> <br/> ${message.details}" else message.message

        // The raw HTML string is passed to make. The text view's content is replaced with the
        // parsed Spanned further down.
        val snackbar = Snackbar.make(coordinator, formattedMessage, Constants.snackbarDuration)

        snackbar.setAction(message.action, message.actionListener?.let { View.OnClickListener(it) })

        val (actionTextColor, backgroundColor) = severityColors(message.severity)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(coordinator.context, backgroundColor))
        snackbar.setActionTextColor(ContextCompat.getColor(coordinator.context, actionTextColor))

        val snackTextView = snackbar.view.findViewById<AppCompatTextView>(R.id.snackbar_text)
        snackTextView.typeface = AppFonts.regular
        snackTextView.setText(ValueFormatter.toSpanned(formattedMessage))
        snackTextView.setTextColor(ContextCompat.getColor(coordinator.context, actionTextColor))
        // Allows up to four lines, leaving room for the bold message plus wrapped details.
        snackTextView.maxLines = 4

        // With a toolbar present, the snackbar is shown at the top, below the toolbar
        coordinator.findViewById<View?>(R.id.activityToolbar)?.let { toolbar ->

            val snackbarBase = snackbar.view
            // If the params are not CoordinatorLayout.LayoutParams, the cast yields null and the
            // gravity and margin changes are skipped.
            val layoutParams = (snackbarBase.layoutParams as? CoordinatorLayout.LayoutParams)
            layoutParams?.gravity = Gravity.TOP

            val toolbarHeight = toolbar.resources.getDimension(R.dimen.toolbar_size_home).toInt()
            val margin = toolbar.resources.getDimension(R.dimen.text_margin).toInt()

            // The top margin places the bar one toolbar height plus two text margins from the top.
            // For example, a 56px toolbar and a 16px margin give 88px.
            layoutParams?.setMargins(0, toolbarHeight + 2 * margin, 0, 0)

            snackbar.view.layoutParams = layoutParams
        }

        snackbar.show()
    }
}
