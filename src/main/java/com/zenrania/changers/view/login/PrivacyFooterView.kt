/*
 * Builds a footer from an inflated layout whose body text holds localized terms-of-service and
 * privacy-policy phrases as tappable spans. All three constructors funnel into initViews, which
 * fills in the title and assembles the spannable text once; in the layout editor it stops right
 * after inflating. Taps are forwarded to the mutable listener, which is read at click time, so it
 * can be set after construction. For German locales an extra localized word follows the privacy
 * phrase, outside the clickable range.
 */
package com.zenrania.changers.view.login

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.formatting.ValueFormatter as Utils
import java.util.Locale

open class PrivacyFooterView : LinearLayoutCompat
{
    protected lateinit var line1: TextView
    protected lateinit var line2: TextView

    constructor(context: Context) : super(context)
    {
        initViews(context, null, 0)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        initViews(context, attrs, 0)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    {
        initViews(context, attrs, defStyle)
    }


    protected fun initViews(context : Context, attrs: AttributeSet?, defStyle: Int)
    {
        // Inflating with this view as parent and attaching means the layout's views become
        // children of the footer, so findViewById inside apply finds them.
        LayoutInflater.from(this.context)
            .inflate(R.layout.register_privacy_view, this, true)
            .apply {
            if (isInEditMode)
            {
                // Returning here ends initViews entirely, leaving the editor preview with the raw
                // layout and no localized text.
                return
            }

            Applanga.setText(
                findViewById<TextView>(R.id.register_privacy_terms_title),
                LocalizedStrings.getString(context, R.string.onboard_do_good_bottom_title))

            findViewById<TextView>(R.id.onboard_do_good_terms).apply {
                val termsOfService = LocalizedStrings.getString(context, R.string.settings_terms_conditions)
                val privacyPolicy = LocalizedStrings.getString(context, R.string.privacy_policy_and_der)
                val privacyFooter = LocalizedStrings.getString(context, R.string.auto_settings_privacy)
                val zuBereitstellung = LocalizedStrings.getString(context, R.string.zu)

                val spannable = SpannableStringBuilder()

                // This stays 0 when the terms part is skipped, so the privacy span then starts at
                // the very beginning of the text.
                var privacyStart = 0

                if ("https://app.example/mobile/{LANG_ID}-tos/".isNotBlank())
                {
                    // When this branch runs, the text reads terms, space, policy, space, and only
                    // the terms words become clickable.
                    spannable.append(termsOfService)
                    spannable.append(' ')
                    spannable.append(privacyPolicy)
                    spannable.append(' ')

                    spannable.setSpan(object: ClickableSpan()
                    {
                        override fun onClick(widget: View)
                        {
                            listener?.onTermsClicked()
                        }
                    }, 0, termsOfService.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The privacy span skips terms, policy and the two spaces: with a terms length
                    // of 5 and a policy length of 10, it starts at 5 + 1 + 10 + 1 = 17.
                    privacyStart = termsOfService.length + privacyPolicy.length + 2
                }


                spannable.append(privacyFooter)
                val language = Utils.getCurrentLocale(context).language.lowercase(Locale.getDefault())
                // Only the language code is checked, lowercased, so any locale whose language
                // begins with de gets the suffix regardless of country.
                if(language.startsWith("de"))
                {
                    spannable.append(' ')
                    spannable.append(zuBereitstellung)
                }

                // The span covers only the privacy phrase, so the German suffix appended above
                // stays plain text.
                spannable.setSpan(object: ClickableSpan()
                {
                    override fun onClick(widget: View)
                    {
                        listener?.onPrivacyClicked()
                    }
                }, privacyStart, privacyStart + privacyFooter.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                Applanga.setText(this, spannable)


                // Without a link movement method, the TextView does not deliver taps to its
                // ClickableSpans.
                movementMethod = LinkMovementMethod()
            }
        }
    }


    // While this is null, taps on either span are ignored.
    var listener: FooterListener? = null


    interface FooterListener
    {
        fun onTermsClicked()
        fun onPrivacyClicked()
    }
}
