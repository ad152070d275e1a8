package com.zenrania.changers.shared

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.ui.base2.BaseToolbarActivity
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.morescreen.HomeInfoFragment
import com.zenrania.changers.view.morescreen.OpenSourceLicensesFragment
import com.zenrania.changers.view.shared.LocationPermissionInfoFragment
import com.zenrania.changers.view.shared.PedometerInfoFragment

/**
 * Base class for utility pages which require a toolbar. Make sure to use the
 * [UTILITY_TYPE_KEY] key with the matching
 * utility type as passed value (see [UtilityType] enum).
 */
open class UtilityActivity : BaseToolbarActivity() {

    companion object {
        /**
         * Expects an int ordinal of UtilityType, not the enum name.
         */
        const val UTILITY_TYPE_KEY = "utility_type"
    }

    enum class UtilityType {
        HOME_INFO,
        LOCATION_PERMISSION,
        OPENSOURCE_LICENSES_HTML,
        VISIBILITY
    }

    /**
     * Holds only until onCreate reads the intent extra.
     */
    private var utilityType = UtilityType.HOME_INFO

    /**
     * Populates UI elements
     */
    private fun setupToolbar3() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        applyToolbarColor(android.R.color.white)
        setLightStatusBar()
    }

    /**
     * Sets the bar color.
     */
    private fun setStatusBarColor() {
        applyNavigationBarColor(android.R.color.black)
    }

    /**
     * Creates an instance of the concrete fragment to show.
     * (Based on the utility type given by the [UTILITY_TYPE_KEY] key).
     */
    private fun createFragment(type: UtilityType): ChallengeBaseFragment {
        // The when is exhaustive, so adding a UtilityType does not compile until it is mapped to a
        // fragment here.
        return when(type) {
            UtilityType.OPENSOURCE_LICENSES_HTML -> OpenSourceLicensesFragment.newInstance()
            UtilityType.LOCATION_PERMISSION -> LocationPermissionInfoFragment()
            UtilityType.VISIBILITY -> PedometerInfoFragment.newInstance()
            UtilityType.HOME_INFO -> HomeInfoFragment()
        }
    }

    private fun showFragment() {
        val fragment = createFragment(utilityType)

        fragmentManager.beginTransaction()
            .add(R.id.container, fragment, fragment::class.java.simpleName)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read as an ordinal: a missing extra falls back to HOME_INFO, an
        // out-of-range int throws, and reordering UtilityType changes which screen a given int
        // opens.
        utilityType =
            UtilityType.values()[intent.getIntExtra(UTILITY_TYPE_KEY, UtilityType.HOME_INFO.ordinal)]

        setStatusBarColor()
        setContentView(R.layout.utility_activity)
        setupToolbar2()
        // The home indicator is replaced only if the drawable resolves; a null result keeps the
        // existing one.
        ContextCompat.getDrawable(this, R.drawable.ic_ab_close_darkgray)?.let {
            setHomeIndicator(it)
        }
        setupToolbar3()
        if (savedInstanceState == null) showFragment()
        // Routes the launch intent through onNewIntent as well as later intents.
        onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button closes this activity instead of navigating up.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context) {
        // Every later resource lookup goes through the context returned by Applanga.wrap.
        super.attachBaseContext(Applanga.wrap(newBase))
    }
}
