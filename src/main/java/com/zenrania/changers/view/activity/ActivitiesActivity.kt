/*
 * Shows a filtered list of activities in one content container: a list fragment fills it, and a
 * filter dialog can be added on top of it. Filter state arrives as intent extras written by
 * createIntent and is read back in onCreate into the activity's fields. Those fields seed both the
 * list fragment and the dialog. When the dialog reports applied filters, the fields are
 * overwritten and the list fragment is replaced; cancel or back removes the dialog instead. The
 * profile is read asynchronously, and until it arrives the filter menu action does nothing.
 */
package com.zenrania.changers.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.binding.ActivitiesListBinding
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class ActivitiesActivity : BaseTrackingActivity(), ActivitiesFilterDialog.Listener {
    companion object {
        /**
         * Extra keys shared by createIntent, which writes them, and loadFiltersFromIntent, which
         * reads them back.
         */
        private const val MOBILITY_FILTER_KEY = "MOBILITY_FILTER"
        private const val CUSTOM_FILTER_KEY = "CUSTOM_FILTER"
        private const val VOUCHER_FILTER_KEY = "VOUCHER_FILTER"
        private const val TREE_FILTER_KEY = "TREE_FILTER"
        private const val REFERRAL_FILTER_KEY = "REFERRAL_FILTER"
        private const val KUDOS_FILTER_KEY = "KUDOS_FILTER"

        /**
         * Create an intent to open the activities activity
         * @param context context used to create the intent
         */
        fun createIntent(
            context: Context,
            mobilityFilter: List<TransactionType>,
            customActivitiesFilter: List<String>,
            voucherFilter: Boolean,
            treeFilter: Boolean,
            kudosFilter: Boolean,
            referralFilter: Boolean
        ): Intent {
            return Intent(context, ActivitiesActivity::class.java).apply {
                // Transaction types travel as integer codes; loadFiltersFromIntent maps them back
                // with fromCode and drops codes that do not resolve.
                putExtra(MOBILITY_FILTER_KEY, mobilityFilter.map { it.code }.toIntArray())
                putExtra(CUSTOM_FILTER_KEY, customActivitiesFilter.toTypedArray())
                putExtra(VOUCHER_FILTER_KEY, voucherFilter)
                putExtra(TREE_FILTER_KEY, treeFilter)
                putExtra(KUDOS_FILTER_KEY, kudosFilter)
                putExtra(REFERRAL_FILTER_KEY, referralFilter)
            }
        }
    }

    override val topNavSelector = ".topnav"
    override val topNavSelectorDefault = ".topnav"

    /**
     * Assigned in onCreate, so every use goes through safe calls.
     */
    private var binding: ActivitiesListBinding? = null

    /**
     * Both lists are assigned by loadFiltersFromIntent in onCreate before anything reads them;
     * reading them earlier throws. The boolean filters default to true, meaning that kind is
     * included.
     */
    private lateinit var mobilityFilter: List<TransactionType>
    private lateinit var customActivitiesFilter: List<String>
    private var voucherFilter: Boolean = true
    private var treeFilter: Boolean = true
    private var kudosFilter: Boolean = true
    private var referralFilter: Boolean = true

    /**
     * Stays null until the ReadProfile callback delivers it; showFilterDialog returns early while
     * it is null.
     */
    private var profile: Profile? = null

    /**
     * Removes fragment.
     */
    private fun removeFragment(fragment: Fragment) {
        // Uses the slide_up exit animation; commitAllowingStateLoss lets the removal go through
        // even after state has been saved.
        supportFragmentManager.beginTransaction().setCustomAnimations(0, R.anim.slide_up)
            .remove(fragment).commitAllowingStateLoss()
    }

    /**
     * Setup toolbar.
     */
    override fun setupToolbar() {
        binding?.toolbar?.let { setSupportActionBar(it.toolbar) }
        setToolbarTitleRes(R.string.nav_activities)
        // The navigation icon closes the whole screen rather than only an open dialog.
        binding?.toolbar?.toolbar?.setNavigationOnClickListener {
            finish()
        }
        supportActionBar?.setHomeAsUpIndicator(ViewUtils.getTintedDrawable(this))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        styleToolbar(binding?.toolbar?.toolbar, binding?.toolbar?.title)
    }

    /**
     * Loads fragment to display activities.
     */
    private fun loadActivitiesFragment() {
        val fragment = ActivitiesFragment.FragmentFactory.newInstance(mobilityFilter, customActivitiesFilter, voucherFilter, treeFilter, kudosFilter, referralFilter)

        // Replace clears every fragment in the container, including an open filter dialog, before
        // adding the new list fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_activities_content, fragment, ActivitiesFragment::class.simpleName)
            .commitAllowingStateLoss()
    }

    /**
     * Removes the filter dialog if it is visible.
     * @param fragment fragment currently shown in the content container
     * @return true if fragment was removed
     */
    private fun removeVisibleFragment(fragment: Fragment?): Boolean {
        // Only a visible filter dialog counts. Any other fragment, such as the list fragment,
        // returns false, so back handling falls through to the default.
        if (fragment is ActivitiesFilterDialog && fragment.isVisible) {
            removeFragment(fragment)
            return true
        }
        return false
    }

    /**
     * Show filter dialog.
     */
    private fun showFilterDialog() {
        // Shadows the nullable field with a non-null local; the dialog needs the profile's kudos
        // and referral flags.
        val profile = profile ?: return
        val travelTypes = mobilityFilter
        val customCategorySlugs = customActivitiesFilter
        // Two empty lists mean no filter, so every option starts checked. For example, opened with
        // no mobility types and no categories, all travel types and visible categories are true.
        // With mobility [X] and no categories, only X is true, and every category is false.
        val noFilterSelected = travelTypes.isEmpty() && customCategorySlugs.isEmpty()
        val mobilityTransactions = HashMap<TransactionType, Boolean>()
        // A travel type is marked true if it is in the current filter, or if no filter is set.
        TransactionType.getTravelTypes().map { it to (noFilterSelected || travelTypes.contains(it)) }
            .forEach { mobilityTransactions[it.first] = it.second }
        val customTransactions = HashMap<String, Boolean>()
        // A visible category is marked true if it is in the current filter, or if no filter is set.
        ActivityResourceProvider.getVisibleCategorySlugs().map { it to (noFilterSelected || customCategorySlugs.contains(it)) }
            .forEach { customTransactions[it.first] = it.second }
        // Voucher and tree are passed from the current filter. In each pair, the first value is
        // whether the profile has that feature enabled and the second is the current filter.
        val dialog = ActivitiesFilterDialog.newInstance(mobilityTransactions, customTransactions, voucherFilter, treeFilter,
            Pair(with(ValueFormatter) { profile.isKudosEnabled }, kudosFilter),
            Pair(with(ValueFormatter) { profile.isReferralEnabled }, referralFilter)
        )
        // Uses add, not replace, so the list fragment stays underneath and the dialog becomes the
        // fragment onCancelled and onBackPressed find for the container.
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_down_auto, 0)
            .add(R.id.activity_activities_content,
                dialog)
            .commitAllowingStateLoss()
    }

    /**
     * Loads the profile used by the filter dialog.
     */
    private fun loadProfile() {
        // The callback only stores the profile; nothing here waits for it.
        ReadProfile(FunctionReadCallback { profile = it }, CoroutineScope(Dispatchers.IO), lifecycleScope, profileRepository, LastSuccessTimeRepository, LastFailureTimeRepository).perform()
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the base context with Applanga so resources are served through its localization.
        super.attachBaseContext(Applanga.wrap(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivitiesListBinding.inflate(layoutInflater).also {
            binding = it
            setContentView(it.root)
        }

        // Filters must be loaded before loadActivitiesFragment, which reads the lateinit lists.
        setupToolbar()
        loadFiltersFromIntent()
        loadProfile()
        loadActivitiesFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        // The menu is inflated through Applanga's inflater and then localized.
        val inflater = Applanga.getMenuInflater(this, menuInflater)
        inflater.inflate(R.menu.menu_filter_white, menu)
        Applanga.localizeMenu(inflater, R.menu.menu_filter_white, menu)
        Applanga.localizeMenu(R.menu.menu_filter_white, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_filter) {
            showFilterDialog()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun loadFiltersFromIntent() {
        val intent = intent
        // Missing extras fall back to empty lists and true flags, which showFilterDialog treats as
        // everything selected.
        mobilityFilter = intent?.getIntArrayExtra(MOBILITY_FILTER_KEY)?.map { TransactionType.fromCode(it) }?.filterNotNull() ?: emptyList()
        customActivitiesFilter = intent?.getStringArrayExtra(CUSTOM_FILTER_KEY)?.toList() ?: emptyList()
        voucherFilter = intent?.getBooleanExtra(VOUCHER_FILTER_KEY, true) ?: true
        treeFilter = intent?.getBooleanExtra(TREE_FILTER_KEY, true) ?: true
        kudosFilter = intent?.getBooleanExtra(KUDOS_FILTER_KEY, true) ?: true
        referralFilter = intent?.getBooleanExtra(REFERRAL_FILTER_KEY, true) ?: true
    }

    /**
     * The dialog passes referral before kudos, but everything below passes kudos before referral;
     * the arguments are positional, so swapping them would swap the two filters.
     */
    override fun onFiltersApplied(mobilityTypes: List<TransactionType>, customActivityCategories: List<String>,
                                  voucherFilter: Boolean, treeFilter: Boolean, referralFilter: Boolean, kudosFilter: Boolean) {
        AppLogger.logRaw(ActivitiesActivity::class.simpleName, "Mobility: ${mobilityTypes.map { it.name }}")
        // Categories are logged by their localized name, or by the raw slug when no custom
        // activity type matches it.
        AppLogger.logRaw(ActivitiesActivity::class.simpleName, "Custom: ${customActivityCategories.map { activitySlug ->
            ActivityResourceProvider.findCustomActivityTypeBySlug(activitySlug)
                ?.let { ApplangaStrings.getString(this, it.name) } ?: activitySlug
        } }")
        AppLogger.logRaw(ActivitiesActivity::class.simpleName, "Voucher: $voucherFilter, Tree: $treeFilter, Referral: $referralFilter, Kudos: $kudosFilter")
        this.mobilityFilter = mobilityTypes
        this.customActivitiesFilter = customActivityCategories
        this.voucherFilter = voucherFilter
        this.treeFilter = treeFilter
        this.kudosFilter = kudosFilter
        this.referralFilter = referralFilter

        val fragment = ActivitiesFragment.FragmentFactory.newInstance(mobilityTypes, customActivityCategories, voucherFilter, treeFilter, kudosFilter, referralFilter)
        // Replace removes both the dialog and the old list fragment. The new list is built from
        // the applied filters.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(0, R.anim.slide_up)
            .replace(R.id.activity_activities_content, fragment)
            .commitAllowingStateLoss()

        // Re-applies the toolbar setup after the dialog closes, as onCancelled also does.
        setupToolbar()
    }

    override fun onCancelled() {
        // This is the dialog added last by showFilterDialog; removing it leaves the list fragment
        // visible.
        val fragment = supportFragmentManager.findFragmentById(R.id.activity_activities_content)
        setupToolbar()
        fragment?.let { removeFragment(it) }
    }

    override fun onBackPressed() {
        // Ignores back while the activity is already finishing.
        if (isFinishing) {
            return
        }
        val dialog = supportFragmentManager.findFragmentById(R.id.activity_activities_content)
        // The first back press only closes a visible dialog; otherwise the default back behavior
        // runs.
        if (!removeVisibleFragment(dialog)) {
            super.onBackPressed()
        }
    }
}
