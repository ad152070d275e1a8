/*
 * Opens a legal page for the device language. Each opener takes the language code of the default
 * locale and falls back to defaultLanguage when the code is not in its list. It then swaps that
 * code in for the placeholder in a URL template and passes the result to ViewUtils.openUrl.
 */
package com.zenrania.changers.legal

import androidx.core.app.ComponentActivity
import com.zenrania.changers.view.shared.ViewUtils
import java.util.Locale

object LegalLinks {
    private const val languagePlaceholder = "{LANG_ID}"

    /**
     * Each list is matched against the device's language code only, never its region; the privacy list reads Czech "cs" as "cz".
     */
    private val termsLanguages = "en,de".split(',')
    private val privacyLanguages = "en,de,cz,nl,pl,sk,hu,es,fr,it".split(',')
    private val imprintLanguages = "de".split(',')
    /**
     * This is "en", and it is the fallback for all three lists; for example, a French device
     * opening the terms gets "fr", which is not in ["en","de"], so it gets "en".
     */
    private val defaultLanguage = termsLanguages.first()

    fun openImprint(activity: ComponentActivity?) {
        val language = Locale.getDefault().language.let {
            if (!imprintLanguages.contains(it))
                defaultLanguage
            else
                it
        }
        // With a null activity the language is still worked out, but nothing is opened.
        if (activity != null) {
            ViewUtils.openUrl(activity, "".replace(languagePlaceholder, language))
        }
    }

    fun openPrivacyPolicy(activity: ComponentActivity?) {
        // The swap runs before the list check, so a Czech device's "cs" becomes "cz", which passes
        // the check and gives ".../cz-privacy/".
        val language = Locale.getDefault().language.let { if (it == "cs") "cz" else it }.let {
            if (!privacyLanguages.contains(it))
                defaultLanguage
            else
                it
        }
        if (activity != null) {
            ViewUtils.openUrl(activity, "https://legal.example/mobile/{LANG_ID}-privacy/".replace(languagePlaceholder, language))
        }
    }

    fun openTermsOfService(activity: ComponentActivity?) {
        val language = Locale.getDefault().language.let {
            if (!termsLanguages.contains(it))
                defaultLanguage
            else
                it
        }
        if (activity != null) {
            ViewUtils.openUrl(activity, "https://legal.example/mobile/{LANG_ID}-tos/".replace(languagePlaceholder, language))
        }
    }
}
