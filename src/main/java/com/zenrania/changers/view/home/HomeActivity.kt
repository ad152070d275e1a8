package com.zenrania.changers.view.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.model.activity.ReminderSettings
import com.zenrania.changers.hilt.fragment.HomeWheelFragment
import com.zenrania.changers.hilt.homefragment.DonationWidgetFragment
import com.zenrania.changers.hilt.homefragment.TreePlantingWidgetFragment
import com.zenrania.changers.invitefriends.InviteFriendsFragment
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.challenge.barwidget.CurrentChallengeFragment
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.manualentry.ManualEntryFragment
import com.zenrania.changers.view.manualentry.AirportSearchActivity
import com.zenrania.changers.domain.model.manualentry.Airport
import com.google.android.libraries.places.widget.Autocomplete
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.stepsgoal.StepsGoalFragment
import com.zenrania.changers.allianzworldrun.AllianzWorldRunPromptFragment2
import dagger.hilt.android.AndroidEntryPoint

/**
 * The home screen: a scrolling column of widgets (wheel, world run banner, current challenge,
 * step goal, donation or tree planting, invite friends, manual entry), rebuilt on pull to refresh.
 */
@AndroidEntryPoint(TopLevelActivity::class)
class HomeActivity : Hilt_HomeActivity() {

    companion object {
        val tag: String = HomeActivity::class.java.simpleName
        private const val EXTRA_FINISH_ON_BACK = "finishOnBack"

        fun intentFor(context: Context, finishOnBack: Boolean = true): Intent =
            Intent(context, HomeActivity::class.java).putExtra(EXTRA_FINISH_ON_BACK, finishOnBack)
    }

    /** Holds the widget column; each widget is added into its container by the add functions. */
    class WidgetsFragment : Fragment(R.layout.home_fragment) {
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            (activity as? HomeActivity)?.addWidgets(this)
            val refresh = view as? SwipeRefreshLayout ?: return
            refresh.setOnRefreshListener {
                refresh.isRefreshing = false
                (activity as? HomeActivity)?.addWidgets(this)
            }
        }
    }

    private val widgetSteps: List<(FragmentTransaction) -> Boolean> by lazy {
        listOf(
            AddWheelReference(this), AddWorldRunWidgetReference(this), AddChallengeWidgetReference(this),
            AddStepGoalWidgetReference(this), AddDonationWidgetReference(this),
            AddInviteFriendsWidgetReference(this), AddManualEntryReference(this), AddBottomSpacerReference(this)
        )
    }

    override fun getTitleResId(): Int? = null

    override fun createInitialFragment(): Fragment = WidgetsFragment()

    override fun getDefaultNavItemId(): Int = R.id.bottomnav_home

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    /** Replaces the widgets of the given holder, so a refresh loads every widget afresh. */
    fun addWidgets(holder: Fragment) {
        val manager = holder.childFragmentManager
        val transaction = manager.beginTransaction()
        manager.fragments.forEach { transaction.remove(it) }
        holder.view?.findViewById<android.view.ViewGroup>(R.id.home_layout_container)?.removeAllViews()
        val added = widgetSteps.count { it(transaction) }
        AppLogger.logRaw(tag, "home widgets added: $added")
        transaction.commitAllowingStateLoss()
    }

    fun addWheel(transaction: FragmentTransaction): Boolean = add(transaction, HomeWheelFragment())

    fun addAllianzWorldRunWidget(transaction: FragmentTransaction): Boolean {
        val info = AppModule.provideAllianzWorldRunRepository().load() ?: return false
        return add(transaction, AllianzWorldRunPromptFragment2.newInstance(info).also {
            it.listener = WidgetSurfaceListenerImpl()
        })
    }

    fun addChallengeWidget(transaction: FragmentTransaction): Boolean = add(transaction, CurrentChallengeFragment())

    fun addStepGoalWidget(transaction: FragmentTransaction): Boolean = add(transaction, StepsGoalFragment())

    /** A tree planting project shows the tree widget, any other charity the donation widget. */
    fun addDonationWidget(transaction: FragmentTransaction): Boolean {
        val charity = AppModule.provideTrackingSyncRepository().load() ?: return false
        if (charity.hasTreePlantingProject()) {
            val fragment = TreePlantingWidgetFragment.newInstance()
            transaction.runOnCommit(HomeDisplayTaskRunnable(fragment, this, transaction))
            return add(transaction, fragment)
        }
        val fragment = DonationWidgetFragment.newInstance()
        transaction.runOnCommit(HomeRefreshTaskRunnable(fragment, this, transaction))
        return add(transaction, fragment)
    }

    fun addInviteFriendsWidget(transaction: FragmentTransaction): Boolean = add(transaction, InviteFriendsFragment.newInstance())

    fun addManualEntry(transaction: FragmentTransaction): Boolean = add(transaction, ManualEntryFragment())

    /** Keeps the last widget clear of the bottom navigation. */
    fun addBottomSpacer(transaction: FragmentTransaction): Boolean {
        transaction.runOnCommit {
            supportFragmentManager.fragments.filterIsInstance<WidgetsFragment>().firstOrNull()?.view
                ?.findViewById<android.view.ViewGroup>(R.id.home_layout_container)
                ?.addView(Space(this), android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    (56 * resources.displayMetrics.density).toInt())
        }
        return true
    }

    /** A reminder created from the home screen reloads the widgets that show habits. */
    fun applyCreatedReminder(reminder: ReminderSettings, habitBuilder: HabitBuilder) {
        AppLogger.logRaw(tag, "reminder $reminder for $habitBuilder")
        supportFragmentManager.fragments.filterIsInstance<WidgetsFragment>().firstOrNull()?.let { addWidgets(it) }
    }

    /**
     * The manual entry card starts the place (30 from, 31 to) and airport (32 from, 33 to) pickers
     * from this activity; their answers go back to the card.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        val manualEntry = supportFragmentManager.fragments.filterIsInstance<WidgetsFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<ManualEntryFragment>()?.firstOrNull() ?: return
        val airport = data.getSerializableExtra(AirportSearchActivity.EXTRA_AIRPORT) as? Airport
        when (requestCode) {
            30 -> manualEntry.setFromPlace(Autocomplete.getPlaceFromIntent(data))
            31 -> manualEntry.setToPlace(Autocomplete.getPlaceFromIntent(data))
            32 -> manualEntry.setFromAirport(airport)
            33 -> manualEntry.setToAirport(airport)
        }
    }

    override fun onBackPressed() {
        if (intent.getBooleanExtra(EXTRA_FINISH_ON_BACK, true)) {
            super.onBackPressed()
        } else {
            moveTaskToBack(true)
        }
    }

    private fun add(transaction: FragmentTransaction, fragment: Fragment): Boolean {
        transaction.add(R.id.home_layout_container, fragment)
        return true
    }
}
