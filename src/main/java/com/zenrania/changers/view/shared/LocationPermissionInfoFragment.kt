/*
 * Shows a static screen that explains how to grant location permission, filling each text view
 * with a localised string from ApplangaStrings once the layout is inflated. The step 1 text also
 * embeds the app name. Tapping it opens the system settings page for this app.
 */
package com.zenrania.changers.view.shared

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableTextView

class LocationPermissionInfoFragment : ChallengeBaseFragment() {

    companion object {
        protected const val TAG = "LocationPermissionInfoFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location_permission_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view inflated in onCreateView. Each id looked up here must
        // exist in that layout, or the setText call that follows fails on null.
        val title = requireView().findViewById<StyleableTextView>(R.id.fragment_locationPermissionInfo_title)
        title.setText(ApplangaStrings.getString(context, R.string.locationInfoTitle))

        val intro = requireView().findViewById<StyleableTextView>(R.id.fragment_locationPermissionInfo_intro)
        intro.setText(ApplangaStrings.getString(context, R.string.locationInfoIntroduction))

        val stepsLabel = requireView().findViewById<StyleableTextView>(R.id.fragment_locationPermissionInfo_howToLabel)
        stepsLabel.setText(ApplangaStrings.getString(context, R.string.locationInfoSteps))

        val step2 = requireView().findViewById<StyleableTextView>(R.id.fragmentLocationPermissions_step2_textView)
        step2.setText(ApplangaStrings.getString(context, R.string.locationInfoStep2))

        val step3 = requireView().findViewById<StyleableTextView>(R.id.fragmentLocationPermissions_step3_textView)
        step3.setText(ApplangaStrings.getString(context, R.string.locationInfoStep3))

        val step1TextViewId = R.id.fragmentLocationPermissions_step1_textView
        val step1 = requireView().findViewById<StyleableTextView>(step1TextViewId)
        // The step 1 resource takes the localised app name as its format argument. The result then
        // goes through ValueFormatter.toSpanned, unlike the plain strings above, before it is
        // shown.
        val step1Text = ValueFormatter.toSpanned(
            ApplangaStrings.getStringWithArgs(
                context,
                R.string.locationInfoStep1,
                ApplangaStrings.getString(context, R.string.app_name)
            )
        )
        step1.setText(step1Text)
        step1.setOnClickListener {
            // ACTION_APPLICATION_DETAILS_SETTINGS opens the system details page for the package
            // named in the intent's data URI. FLAG_ACTIVITY_NEW_TASK starts that page as a new
            // task.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The URI is built from the "package" scheme and the host activity's package name,
                // with no fragment.
                data = Uri.fromParts("package", lifecycleActivity?.packageName, null)
            }
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
