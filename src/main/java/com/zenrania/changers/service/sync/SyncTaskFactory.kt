/*
 * Builds the background sync tasks by wrapping each private Boolean method, through a bound
 * function reference, in a SyncTask named after that method. The public getters collect these
 * tasks into sorted sets. Submit tasks push locally flagged step hours to the tracking API and
 * start a Google Fit upload. Update tasks refresh recent transactions and charity progress. After
 * a successful steps upload, transactions from the earliest submitted activity up to today are
 * read again, and each sent hour is saved back with its dirty flag cleared. The charity update
 * compares the locally stored charity with the freshly read one to set notification flags in
 * App.prefs.
 */
package com.zenrania.changers.service.sync

import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.challenge.CharityDao
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.transaction.ReadTransactions
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.statistics.ReadCharity
import com.zenrania.changers.googlefit.GoogleFitManager
import com.zenrania.changers.stepcounter.store.StepsDocumentMapper
import com.zenrania.changers.service.stepcounter.StepCounterDataService
import com.zenrania.changers.service.webapi.ErrorResponseHandler
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.EmptyReadCallback
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule

import java.util.Locale
import java.util.SortedSet

import kotlin.reflect.KFunction

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * The tracking API and the Google Fit manager share the one token store passed in here, so every
 * task built by this factory sends with the same token source.
 */
class SyncTaskFactory(
    authTokenRepo: ValueStore<String>
) {
    private val trackingApi = TrackingApi(authTokenRepo)
    private val repository = GoogleFitManager(authTokenRepo)

    /**
     * Both entries are marked isUpdate = true. The order of the set, and the merging of any tasks
     * that compare equal, come from SyncTask's own ordering.
     */
    fun getSubmitTasks(): SortedSet<SyncTask> {
        return sequenceOf<KFunction<Boolean>>(
            ::submitSteps,
            ::submitGoogleFitData
        )
            .map { createTask(it, isUpdate = true) }
            .toSortedSet()
    }

    /**
     * These tasks keep the default isUpdate = false.
     */
    fun getUpdateTasks(): SortedSet<SyncTask> {
        return sequenceOf<KFunction<Boolean>>(
            ::updateLastWeeksDistance,
            ::updateCharity
        )
            .map { createTask(it) }
            .toSortedSet()
    }

    /**
     * Builds the steps upload on its own, the same way getSubmitTasks does, so its name and flag
     * match that entry.
     */
    fun getSubmitStepsTask() = createTask(::submitSteps, isUpdate = true)

    /**
     * Always reports success, whatever retrieveAndSendGoogleFitData does.
     */
    private fun submitGoogleFitData(): Boolean {
        // Whatever the call produces is discarded.
        repository.retrieveAndSendGoogleFitData(App.context)
        return true
    }

    /**
     * Returns true when nothing needs sending or the upload succeeded. It returns false only when
     * the response is rejected, and in that case every dirty hour stays flagged for the next run.
     */
    private fun submitSteps(): Boolean {
        var instantaneousResult = true

        // Steps are only submitted while the step counter is the walking source.
        if(!StepCounterSourceCheck()) {
            // Returning true here counts as success, so a walking source other than the step
            // counter is not treated as a failed sync.
            return true
        }
        val manager = StepCounterDataService(StepsDocumentMapper(App.database))

        // No-op hook over the step store.
        val stepsHook: () -> Unit = { manager }
        stepsHook()

        // Only hours still marked dirty are sent, which keeps hours already accepted from being
        // uploaded again.
        val dirtyStepsByHour = manager.dirtySteps()

        if (dirtyStepsByHour.isEmpty()) { // No steps to sync.
            AppLogger.logRaw(tag, "no dirty steps")
            return true
        }

        // The call runs synchronously, so this task blocks its thread until the response arrives.
        val stepsResponse = trackingApi.sendSteps(dirtyStepsByHour).execute()
        /* debug */
        val body = stepsResponse.body()
        AppLogger.logRaw(tag,
            String.format(Locale.US, "SUBMIT STEPS ~~~\n" +
                    "\trequest success? %b\n" +
                    "\tisSuccessful? %b\n" +
                    "\tresponse code: %d\n" +
                    "\tresponse body:%s",
                stepsResponse.isSuccessful,
                body?.isSuccess ?: false,
                stepsResponse.code(),
                "$body")
        )
        /* end of debug */
        // Reset the "dirty" flag for all submitted step hours
        if (stepsResponse.isSuccessful && (body == null || body.isSuccess)) {
            // Reached only when the HTTP call succeeded and the body is either absent or reports
            // success; for example, a 200 response whose body has isSuccess false goes to the
            // error branch. The refresh range starts at the earliest activity date in the returned
            // data.
            val earliestDate = ValueFormatter.getEarliestActivityDate(stepsResponse.body()?.data ?: emptyList()).toString("yyyy-MM-dd")
            // Today is taken in the tracking API's time zone, not the device default zone.
            val currentDate = DateTime.now(TrackingApi.timeZone)
            val currentDateString = currentDate.toString("yyyy-MM-dd")

            // Refresh the transactions of all types from the earliest submitted activity until today.
            val maxCallback = EmptyReadCallback<List<Transaction>>()
            // The refresh is started before the flags below are cleared, and the clearing does not
            // wait on anything it reports back.
            ReadTransactions(
                maxCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                AppModule.provideActivityTrackingRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                earliestDate,
                currentDateString,
                TransactionType.getActivityTypes().map { it.code },
                ActivityResourceProvider.getCustomCategorySlugs()
            ).perform()

            // debugging
            AppLogger.logRaw(tag, "Steps submitted...[\n")
            body?.data?.forEach {
                AppLogger.logRaw(tag, "\t$it")
            }
            AppLogger.logRaw(tag, "]")
            // end of debugging

            for (stepItem in dirtyStepsByHour) {
                AppLogger.logRaw(tag, "setting dirty=false in $stepItem after submitting")
                // Only the hours sent in this request are saved as clean. Hours that became dirty
                // while the request was running are not in this list, so they stay flagged.
                manager.save(stepItem.copy(isDirtyFlag = false))
            }
        }
        else {
            // The dirty flags are left as they were, so the same hours are sent again on a later
            // run.
            ErrorResponseHandler.handleErrorResponse(stepsResponse, trackingApi)
            instantaneousResult = false
        }
        return instantaneousResult
    }

    /**
     * The previous charity is read from the local store before the new read starts, so the
     * callback can compare old and new values. The method returns true whatever the read yields.
     */
    private fun updateCharity(): Boolean {
        val charity: Charity? = CharityDao(App.database).findAll().firstOrNull()
        ReadCharity(
            FunctionReadCallback<Charity> { newCharity ->
                newCharity?.let {
                    AppLogger.logRaw(tag, "Got charity stats. Looking into notifications.")

                    // If we plant a tree for the first time, then we want to notify the user about it.
                    if(it.hasTreePlantingProject()) {
                        // prevTrees is null when no charity was stored before, and then no tree
                        // flag changes.
                        val prevTrees = charity?.treePlanting?.project?.user?.trees?.toInt()
                        val currentTrees = it.treePlanting?.project?.user?.trees?.toInt() ?: 0

                        if(prevTrees != null) {
                            // Only the first matching branch runs. Going from 0 to 3 trees sets
                            // firstTreePlanted and leaves newTreesPlanted alone, while going from
                            // 2 to 5 adds 3 to newTreesPlanted.
                            when {
                                prevTrees == 0 && currentTrees > 0 -> {
                                    AppLogger.logRaw(tag, "First tree planted.")
                                    App.prefs.firstTreePlanted = true
                                }
                                currentTrees > prevTrees -> {
                                    val prefs = App.prefs
                                    prefs.newTreesPlanted = prefs.newTreesPlanted + (currentTrees - prevTrees)
                                    AppLogger.logRaw(tag, "New trees.")
                                }
                            }
                        }
                    }

                    // If we're about to "fill up" the users' donation bucket for the first time (because of threshold 10), then we want to notify the user
                    if(charity != null && charity.hasDonationProject()) {
                        val prevCount = charity.donation?.project?.user?.unitsLeft?.toInt() ?: 0
                        val currentCount = it.donation?.project?.user?.unitsLeft?.toInt() ?: 0
                        // This overwrites the flag on every run that has a stored donation
                        // project. Units going from 9 to 10 give 10 <= 10 and 10 >= 10, so the
                        // flag becomes true; going from 10 to 12 gives 11 <= 10, so it becomes
                        // false.
                        App.prefs.firstCashMilestoneReached = prevCount + 1 <= TREE_LIMIT && currentCount >= TREE_LIMIT
                    }

                    val prevDollarValue = charity?.donation?.project?.organisation?.amount
                    val newDollarValue = it.donation?.project?.organisation?.amount

                    // The goal is taken from the new charity only.
                    val goal = it.donation?.project?.goal

                    // If donation has been grown, do stuff
                    if(prevDollarValue != null && newDollarValue != null && goal != null) {
                        // Flags change only when the amount grew. With a goal of 100, growing from
                        // 40 to 60 sets halfDonationReached and clears maxDonationReached. Growing
                        // to 100 sets maxDonationReached and leaves halfDonationReached as it was.
                        if(newDollarValue > prevDollarValue) {
                            if(newDollarValue >= goal)  {
                                App.prefs.maxDonationReached = true
                            } else if(newDollarValue >= goal / 2) {
                                App.prefs.halfDonationReached = true
                                App.prefs.maxDonationReached = false
                            } else {
                                App.prefs.halfDonationReached = false
                                App.prefs.maxDonationReached = false
                            }
                        }
                    }
                }
            },
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            AppModule.provideTrackingSyncRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository
        ).perform()
        return true
    }

    /**
     * Reads transactions of every activity type again for the range from 14 days before today to
     * tomorrow. Today is taken from the device's default zone, and the method always returns true.
     */
    private fun updateLastWeeksDistance(): Boolean {

        val today = LocalDate.now()
        val startTime = today.minusDays(14)
        val endTime = today.plusDays(1)

        ReadTransactions(
            EmptyReadCallback(),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            AppModule.provideActivityTrackingRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            startTime.toString("yyyy-MM-dd"),
            endTime.toString("yyyy-MM-dd"),
            TransactionType.getActivityTypes().map { it.code },
            ActivityResourceProvider.getCustomCategorySlugs()
        ).perform()
        return true
    }

    /**
     * A bound reference to a member function with no parameters is a Function0 at runtime, which
     * lets this cast succeed. The function's name becomes the task name, for example
     * "submitSteps".
     */
    @Suppress("UNCHECKED_CAST")
    private fun createTask(command: KFunction<Boolean>, isUpdate: Boolean = false): SyncTask
            = SyncTask(command.name, command as () -> Boolean, isUpdate)

    companion object {
        // The threshold of donation units used by the milestone check in updateCharity.
        private const val TREE_LIMIT: Int = 10

        // The getter returns the same constant string on every access.
        private val tag: String
            get() = "SyncTaskFactory"
    }
}
