package com.zenrania.changers.googlefit

import android.content.Context
import android.widget.TextView

import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.transaction.ReadTransactions
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.EmptyReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

class GoogleFitManager {

  class ShowWalkingHeaderRunnable(private val view: TextView): Runnable {
    override fun run() = view.append("\n ===== SUBMITTING WALKING ACTIVITIES: ===== \n")
  }



  class ShowNoActivitiesRunnable(private val view: TextView): Runnable {
    override fun run() = view.append("\n NO WALKING ACTIVITIES FOUND\n")
  }

  class ReadStepsCoroutine(private val task: Task<DataReadResponse>,
                           private val callback: (stepsDuration: Map<LocalDate, List<Int>>) -> Unit) {

    fun run() {
      // Tasks.await blocks until the read finishes and throws if called on the main thread, so
      // run() must be called off the main thread. A failed read surfaces here as an exception and
      // the callback is never invoked.
      val response = Tasks.await(task)

      val stepsDuration: MutableMap<LocalDate, List<Int>> = LinkedHashMap()
      for (bucket in response.getBuckets()) {
        // The bucket's start instant is turned into a calendar day in the device's default time
        // zone. Buckets that start on the same local day share one map key.
        val date = DateTime(bucket.getStartTime(TimeUnit.MILLISECONDS)).toLocalDate()
        var steps = 0
        var activeMin = 0

        // A bucket with no step data set or no data points counts as 0 steps rather than being
        // skipped.
        bucket.getDataSet(DataType.TYPE_STEP_COUNT_DELTA)?.let { dataSet ->
          dataSet.dataPoints?.let { dataPoints ->
            for (point in dataPoints) {
              steps += point.getValue(Field.FIELD_STEPS).asInt()
            }
          }
        }

        bucket.getDataSet(DataType.TYPE_MOVE_MINUTES)?.let { dataSet ->
          dataSet.dataPoints?.let { dataPoints ->
            for (point in dataPoints) {
              // These durations are summed as whole minutes; handleStepsDuration later converts
              // them to seconds.
              activeMin += point.getValue(Field.FIELD_DURATION).asInt()
            }
          }
        }

        val message = String.format("date $date, steps $steps")
        AppLogger.logRaw(logTag, message)

        // Buckets falling on the same day are summed up: [steps, active minutes]
        val entry = stepsDuration.get(date)
        // Each value is always a two-element list, [steps, active minutes]. For example, buckets
        // of [3000, 20] and [1500, 10] on one day give [4500, 30].
        val s = if (entry == null) 0
        else entry[0]
        val m = if (entry == null) 0
        else entry[1]
        stepsDuration.put(date, listOf(s + steps, m + activeMin))
      }

      // The callback is always delivered on the main thread, even though the read ran elsewhere.
      GlobalScope.launch(Dispatchers.Main) {
        callback.invoke(stepsDuration)
      }
    }
  }

  inner class StepsResultCallback(private val view: TextView?,
                                  private val context: Context) {
    fun handleStepsDuration(stepsDuration: Map<LocalDate, List<Int>>) {
      val activities = ArrayList<ITrackingApi.ActivityData>(stepsDuration.size)

      // The LinkedHashMap keeps bucket order, so activities are sent in the order Google Fit
      // returned the days.
      for ((date, data) in stepsDuration) {
        activities.add(ITrackingApi.ActivityData(
          sourceId = TrackingSource.GOOGLE_FIT.code,
          activityId = TransactionType.ACTIVITY_WALKING.code.toLong(),
          distance = Distance.fromSteps(data[0]).toMeters().roundToInt(),
          amount = data[0],
          startTime = null,
          endTime = null,
          timeStamp = date.toDateTimeAtStartOfDay(DateTimeZone.UTC).millis / 1000L,
          duration = TimeUnit.MINUTES.toSeconds(data[1].toLong())
        ))
      }

      // An empty map sends nothing to the backend and only logs.
      if (activities.isNotEmpty()) {
        view?.post(ShowWalkingHeaderRunnable(view))
        view?.post(AppendActivitiesRunnable(view, activities))

        trackingApi
            .sendActivities(activities, ActivitySubmitCallback(), EntityIdStore.load())
      } else {
        view?.post(ShowNoActivitiesRunnable(view))
        AppLogger.logRaw(GoogleFitManager::class.simpleName, "Google Fit provided no steps. ")
      }
    }

    inner class ActivitySubmitCallback: BaseCallback<ArrayList<CreateMobilityActivityResponse>>() {
      override fun onSuccess2(result: ArrayList<CreateMobilityActivityResponse>) {
        // The success work moves to IO, so any UI call below has to hop back through view.post or
        // Dispatchers.Main.
        GlobalScope.launch(Dispatchers.IO) {
          AppLogger.logRaw(GoogleFitManager::class.simpleName, "Google Fit steps submitted: ")
          for (activity in result) {
            AppLogger.logRaw(GoogleFitManager::class.simpleName,
                             "Walking -> date: ${activity.date}, Steps: ${activity.steps}, Distance: ${activity.distance}m")
          }

          // Transactions are reloaded from the network only, from the earliest accepted activity
          // up to today in the tracking API's time zone.
          val fromDate = ValueFormatter.getEarliestActivityDate(result).toString("yyyy-MM-dd")
          val toDate = DateTime.now(TrackingApi.timeZone).toString("yyyy-MM-dd")

          ReadTransactions(EmptyReadCallback(),
                           CoroutineScope(Dispatchers.IO),
                           CoroutineScope(Dispatchers.Main),
                           AppModule.provideActivityTrackingRepository(),
                           LastSuccessTimeRepository,
                           LastFailureTimeRepository,
                           fromDate, toDate,
                           TransactionType.trackedTypes().map { it.code },
                           ActivityResourceProvider.supportedActivities(),
                           onlyNetwork = true).execute()
          view?.post(ShowAcceptedWalkingRunnable(view, result))

          // Only a TopLevelActivity context is told that submission finished.
          if (context is TopLevelActivity) {
            GlobalScope.launch(Dispatchers.Main) {
              context.onActivitiesSubmitted()
            }
          }
        }
      }

      /**
       * Every error is reported as handled, whatever its status code.
       */
      override fun isHandledError(errorInfo: ErrorInfo?, httpStatusCode: Int): Boolean = true

      override fun isSilentFailure(): Boolean = true
    }
  }

  inner class AppendActivitiesRunnable(private val view: TextView,
                                       private val activities: List<ITrackingApi.ActivityData>): Runnable {
    override fun run() =
        activities.forEachIndexed { index, unit -> view.append("\n${index+1}. $unit\n") }
  }

  inner class ShowAcceptedWalkingRunnable(private val view: TextView,
                                          private val result: ArrayList<CreateMobilityActivityResponse>): Runnable {
    override fun run() {
      view.append("\nTHE BACKEND ACCEPTED THOSE WALKING ACTIVITIES: \n")
      result.forEachIndexed { index, creationResponse ->
        view.append("\n${index+1}. $creationResponse\n")
      }
      view.append("\n ======================== \n")
    }
  }

  inner class ShowBikingHeaderRunnable(private val view: TextView): Runnable {
    override fun run() = view.append("\n ===== SUBMITTING BIKING ACTIVITIES: =====  \n")
  }

  inner class ShowAcceptedBikingRunnable(private val view: TextView,
                                         private val result: List<CreateMobilityActivityResponse>): Runnable {
    override fun run() {
      view.append("\n THE BACKEND ACCEPTED THOSE BIKING ACTIVITIES: \n")
      result.forEachIndexed { index, response -> view.append("\n${index+1}. $response\n") }
      view.append("\n ======================== \n")
    }
  }

  companion object {
    val logTag: String = GoogleFitManager::class.java.simpleName
  }

}
