/*
 * Fills the home steps widget each time the fragment resumes and toggles its details section.
 * onResume reads all transactions on the IO dispatcher and sums today's steps. It then sets the
 * progress bar and the steps and goal text on the main thread. The expand icon flips the details
 * between visible and gone and reports the change to expandListener.
 */
package com.zenrania.changers.view.stepsgoal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.app.App
import com.zenrania.changers.binding.HomeStepsFragmentBinding
import com.zenrania.changers.data.access.TransactionMapper
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.ui.base.ExpandableFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.LocalDate

/**
 * Home widget: today's steps against the step goal (the goal is set in StepsGoalSettingsActivity).
 * Walking and running steps logged today plus the steps of today's other activities are counted.
 */
class StepsGoalFragment : ExpandableFragment() {

    /** Receives the widget's data; SessionReset drops it on logout. */
    interface StepsGoalData

    /**
     * Set in onCreateView and cleared in onDestroyView; every later use is null-checked because
     * the resume job can finish after the view is gone.
     */
    private var binding: HomeStepsFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = HomeStepsFragmentBinding.inflate(inflater, container, false)
        binding = b
        b.stepsGoalSettingsIcon.setOnClickListener { startActivity(StepsGoalSettingsActivity.createIntent(it.context)) }
        b.stepsGoalExpandIcon.setOnClickListener {
            // The current visibility picks the direction: visible collapses, and anything else
            // expands.
            if (b.stepsDetails.visibility == View.VISIBLE) {
                hidePager(true)
                expandListener.onCollapse(this)
            } else {
                showPager(true)
                expandListener.onExpand(this)
            }
        }
        return b.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on the view lifecycle scope, so the job is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val steps = withContext(Dispatchers.IO) {
                val today = LocalDate.now()
                val transactions = TransactionMapper(App.database).findAll()
                // Two separate sums over the same list of transactions for today are added.
                ValueFormatter.sumWalkingAndRunningStepsOnDay(today, transactions) + ValueFormatter.sumWalkingStepsOnDay(today, transactions)
            }
            val goal = App.prefs.stepsGoal
            binding?.let {
                it.stepsProgressbar.max = goal
                // The bar is capped at the goal while the text shows the real count: 12000 steps
                // against a goal of 10000 gives a full bar and "12000 / 10000".
                it.stepsProgressbar.progress = minOf(steps, goal)
                Applanga.setText(it.stepsWidgetSteps, "$steps / $goal")
            }
        }
    }

    override fun getContentView(): View = requireView()

    override fun hidePager(animate: Boolean) {
        binding?.stepsDetails?.visibility = View.GONE
    }

    override fun showPager(animate: Boolean) {
        binding?.stepsDetails?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
