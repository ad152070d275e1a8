package com.zenrania.changers.googlefit

import android.widget.TextView
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.transaction.ReadTransactions
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.EmptyReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

@Suppress("DEPRECATION")
class GoogleFitManager {
    /**
     * Receives one entry per day, mapping the day to its cycling distance and duration in minutes,
     * and submits every day that has distance as a Google Fit cycling activity. Both TextView
     * notices are optional and are skipped when view is null.
     */
    inner class CyclingDistanceHandler(private val view: TextView?) : (Map<LocalDate, Pair<Distance, Long>>) -> Unit {
        override fun invoke(cyclingDistances: Map<LocalDate, Pair<Distance, Long>>) {
            // skip empty days
            val nonEmptyDistances = cyclingDistances.filter { it.value.first.toMeters() > 0 }

            // map daily cycling distances to service API objects
            val activitiesDistance: List<ITrackingApi.ActivityData> = nonEmptyDistances.map {
                // Worked example: 1234.6 m over 45 minutes becomes distance = amount = 1235 and
                // amountDuration = 2700 seconds. The timestamp is midnight UTC of that day in Unix
                // seconds, so every activity falls on a day boundary regardless of the device
                // zone.
                ITrackingApi.ActivityData(
                    source = TrackingSource.GOOGLE_FIT.code,
                    type = TransactionType.ACTIVITY_CYCLING.code.toLong(),
                    distance = it.value.first.toMeters().roundToInt(),
                    amount = it.value.first.toMeters().roundToInt(),
                    calories = null,
                    emissions = null,
                    timeStamp = ValueFormatter.toUnixSeconds(it.key.toDateTimeAtStartOfDay(DateTimeZone.UTC)),
                    amountDuration = TimeUnit.MINUTES.toSeconds(it.value.second)
                )
            }
        if(activitiesDistance.isNotEmpty()) {
            // debug message print
            activitiesDistance.forEach {
                // The timestamp is in seconds, and multiplying by 1000 prints milliseconds. A null
                // timestamp logs as 0.
                AppLogger.logRaw(
                    GoogleFitManager::class.simpleName, "Biking -> date: "
                        + (it.timeStamp ?: 0) * 1000
                        + ", Distance: " + it.distance + "m"
                 )
            }
            if(view != null)
                // post() runs the notice on the view's UI thread, because this handler may be
                // invoked off the main thread.
                view.post(CyclingStartNotice(view))

            // submit to service API
            trackingApi.sendActivities(
                activitiesDistance,
                FitSubmitCallback(activitiesDistance),
                EntityIdStore.instance.load()
            )
        }else{
            if(view != null)
                view.post(NoBikingNotice(view))
            AppLogger.logRaw(GoogleFitManager::class.simpleName,
                "Google Fit provided no distance for biking. ")
        }
    }

        inner class NoBikingNotice(private val view: TextView):Runnable{
            override fun run() {
                view.append("\n NO BIKING ACTIVITIES FOUND\n")
            }
        }

        inner class CyclingStartNotice(private val view: TextView):Runnable{
            override fun run() {
            }
        }
        inner class FitSubmitCallback(private val activities: List<ITrackingApi.ActivityData>) :
            BaseCallback<ArrayList<CreateMobilityActivityResponse>>() {

            /**
             * Returning true marks failures of this submission as silent for the base callback.
             */
            override fun isSilentFailure(): Boolean {
                return true
            }

            override fun onResult(result: ArrayList<CreateMobilityActivityResponse>) {
                // This hops to the main dispatcher because it touches the outer handler's view and
                // builds a read job bound to a main scope.
                GlobalScope.launch(Dispatchers.Main) {
                    AppLogger.logRaw(GoogleFitManager::class.simpleName, "Google Fit steps submitted: ")
                    activities.forEach {
                        AppLogger.logRaw(GoogleFitManager::class.simpleName, "Date: "
                            + (it.timeStamp ?: 0) * 1000
                            + ", Steps: " + it.amount
                            + ", Distance: " + it.distance + "m"
                        )
                    }

                    if(view != null)
                        view.post(FitSubmitNotice(view, this))

                    // reload transactions from the earliest submitted activity date until today
                    val earliestActivityDate = ValueFormatter.getEarliestActivityDate(result)
                    val startDate = earliestActivityDate.toString("yyyy-MM-dd") // first day of  activity
                    val endDate = DateTime.now(TrackingApi.displayTimeZone).toString("yyyy-MM-dd")
                    // Results of the reload go to an empty callback, so this only refreshes stored
                    // data and updates nothing on screen.
                    val emptyCallback = EmptyReadCallback()
                    val readActivitiesJob = ReadTransactions(
                        emptyCallback,
                        CoroutineScope(Dispatchers.Main),
                        CoroutineScope(Dispatchers.IO),
                        AppModule.provideActivityTrackingRepository(),
                        LastSuccessTimeRepository,
                        LastFailureTimeRepository,
                        startDate,
                        endDate,
                        transactionTypes = TransactionType.activityTypes.map { it.code },
                        categorySlugs = ActivityResourceProvider.getCustomCategorySlugs(),
                        usePagination = true
                    )
                    readActivitiesJob.perform()
                }
            }
        }
        inner class FitSubmitNotice(private val view: TextView,private val job:Any):Runnable{
            override fun run() {}
        }
    }


    class SubscribeSuccessListener<TResult>(private val type: DataType) : OnSuccessListener<Void> {
        override fun onSuccess(v: Void?) {
            AppLogger.logRaw(logTag, "Successfully subscribed to ${this.type.name}!")
        }
    }

    class SubscribeFailureListener(private val type: DataType) : OnFailureListener {
        override fun onFailure(it: Exception) {
            AppLogger.logRaw(logTag, "There was a problem subscribing to ${this.type.name}.")
        }
    }

}
