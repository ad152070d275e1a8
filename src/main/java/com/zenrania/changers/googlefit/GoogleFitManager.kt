/*
 * Reads walking steps and cycling distance from Google Fit history and submits them to the
 * tracking backend as one record per day. It also asks for Fit permissions, subscribes to
 * recording, offers an install prompt, and switches tracking sources to or from Google Fit.
 * retrieveAndSendGoogleFitData is the entry point: a stored timestamp throttles it, it picks start
 * dates from the locally stored tracking statuses, and it starts fetchSteps and fetchDistance.
 * Steps arrive as one read bucketed by day, awaited off the main thread. Cycling distance is read
 * one day at a time, each read starting only after the previous one succeeds. StepsResultCallback
 * and CyclingDistanceHandler turn the daily results into ActivityData records, send them through
 * trackingApi, and on success reload stored transactions from the earliest submitted date.
 */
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
import com.zenrania.changers.domain.model.activity.Transaction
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
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ComponentActivity
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.data.permissions.PermissionManager
import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.tracking.sync.TrackingSourceSync
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Subscription
import com.google.android.gms.fitness.request.DataReadRequest
import org.joda.time.format.DateTimeFormat

/**
 * Holds a single TrackingApi plus fixed lists of Fit data types and cycling activity names. Every
 * nested handler that submits data goes through this instance's trackingApi, which is why most of
 * them are inner classes.
 */
@Suppress("DEPRECATION")
class GoogleFitManager(
        authTokenRepo: ValueStore<String>
) {

    /**
     * Built from the auth token store passed to the constructor. It carries every source
     * activation, deactivation and activity submission this class makes.
     */
    private val trackingApi = TrackingApi(
            authTokenRepo
    )

    /**
     * Used twice: buildFitnessOptions requests read access for each entry, and
     * subscribeToDataTypes subscribes the recording client to each entry not yet subscribed.
     */
    private val dataTypes = listOf(
            DataType.TYPE_STEP_COUNT_CUMULATIVE,
            DataType.TYPE_WORKOUT_EXERCISE,
            DataType.TYPE_STEP_COUNT_DELTA,
            DataType.TYPE_STEP_COUNT_CADENCE,
            DataType.TYPE_CYCLING_PEDALING_CADENCE,
            DataType.TYPE_CYCLING_WHEEL_REVOLUTION,
            DataType.TYPE_CYCLING_WHEEL_RPM,
            DataType.TYPE_DISTANCE_DELTA,
            DataType.AGGREGATE_STEP_COUNT_DELTA,
            DataType.AGGREGATE_ACTIVITY_SUMMARY,
            DataType.AGGREGATE_DISTANCE_DELTA,
            DataType.TYPE_ACTIVITY_SEGMENT,
            DataType.TYPE_ACTIVITY_SEGMENT,
            DataType.AGGREGATE_SPEED_SUMMARY,
            DataType.TYPE_SPEED
    )

    /**
     * The derived step stream published by the Google Play services package. It is aggregated by
     * fetchSteps and LogStepsCoroutine, so step totals come from this stream rather than from
     * every raw step source.
     */
    private val stepsDataSource: DataSource = DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_steps")
            .setAppPackageName("com.google.android.gms")
            .build()

    /**
     * Activity names matched against the activity field of Fit activity segments. Only distance
     * and minutes inside segments with one of these names count as cycling.
     */
    private val activityTypes = listOf(
            "biking",
            "biking.hand",
            "biking.mountain",
            "biking.road",
            "biking.spinning",
            "biking.stationary",
            "biking.utility"
    )

    /**
     * Deactivates the given statuses one after another. The next request starts only from the
     * previous request's onSuccess, after the statuses returned by the server are saved locally.
     * For [a, b], a is deactivated and saved, then b, and only then is k called. An empty list
     * calls k at once. Only onSuccess is overridden, so the continuation depends on each request
     * succeeding.
     */
    private fun deactivateSources(sources: List<TrackingStatus>,
                                  k: () -> Unit) {

        if (sources.isEmpty()) {
            k()
        } else {
            val source = sources.first()
            val j = sources.drop(1)
            trackingApi.deactivateSource(
                    ActivitySource(
                            source.activityId
                    ),
                    object : BaseCallback<ArrayList<TrackingStatus>>() {
                        override fun onSuccess(result: ArrayList<TrackingStatus>) {
                            TrackingSourceSync.saveStatuses(result)
                            deactivateSources(
                                    sources = j,
                                    k = k
                            )
                        }
                    }
            )
        }
    }

    /**
     * True when more than five minutes (300000 ms) have passed since the stored submission time.
     * For example, a last submission 200000 ms ago gives false, while 400000 ms ago gives true.
     */
    private fun isSyncDue(): Boolean {
        val syncInterval = TimeUnit.MINUTES.toMillis(5)
        val lastSyncMillis = App.prefs.googleFitLastSubmission
        val delta = System.currentTimeMillis() - lastSyncMillis
        return delta > syncInterval
    }

    /**
     * Stores the current wall-clock time that isSyncDue measures against.
     */
    private fun markSynced() {
        App.prefs.googleFitLastSubmission = System.currentTimeMillis()
    }

    /**
     * Needs a signed-in Google account. Without one, nothing is read and the callback is never
     * invoked. The empty LinkedHashMap passed in keeps the days in the order they are fetched,
     * which is ascending from start.
     */
    private fun fetchDistance(
            context: Context,
            start: LocalDate,
            end: LocalDate,
            filter: List<String>,
            callback: (Map<LocalDate, Pair<Distance, Long>>) -> Unit
    ) {
        AppLogger.logRaw(
                TAG,
                "Fetching distance from $start to $end"
        )
        GoogleSignIn.getLastSignedInAccount(context)?.apply {
            launchDistanceFetch(
                    context = context,
                    account = this,
                    current = start,
                    last = end,
                    filter = filter,
                    callback = callback,
                    distances = LinkedHashMap()
            )
        }
    }

    // Reads one day at a time and hands the collected distances to the callback after the last day.
    private fun launchDistanceFetch(
            context: Context,
            account: GoogleSignInAccount,
            current: LocalDate,
            last: LocalDate,
            filter: List<String>,
            callback: (Map<LocalDate, Pair<Distance, Long>>) -> Unit,
            distances: MutableMap<LocalDate, Pair<Distance, Long>>
    ) {
        // Each day gets its own coroutine. The shared distances map is written by only one day at
        // a time, because the next day is launched only after the current day's read succeeds.
        GlobalScope.launch(Dispatchers.Main) {
            FetchDistanceCoroutineBody(
                    callback = callback,
                    distances = distances
            ).run {
                val startMillis = current.toDateTimeAtStartOfDay()
                // The day's range runs from local midnight to one second before the next midnight,
                // in Joda's default time zone.
                val endMillis = current.plusDays(1).toDateTimeAtStartOfDay().minusSeconds(1)
                AppLogger.logRaw(
                        TAG,
                        "Fetching distance from ${startMillis.toDate()} to ${endMillis.toDate()}."
                )

                val task = Fitness
                        .getHistoryClient(
                                context,
                                account
                        )
                        .readData(
                                DataReadRequest.Builder()
                                        .read(DataType.TYPE_DISTANCE_DELTA)
                                        .read(DataType.TYPE_CALORIES_EXPENDED)
                                        .read(DataType.TYPE_SPEED)
                                        .read(DataType.TYPE_WORKOUT_EXERCISE)
                                        .read(DataType.TYPE_ACTIVITY_SEGMENT)
                                        .enableServerQueries()
                                        .setTimeRange(
                                                startMillis.millis,
                                                endMillis.millis,
                                                TimeUnit.MILLISECONDS
                                        )
                                        .build()
                        )

                // Only a success listener is attached. If a day's read fails, later days are not
                // read and the collected map is never handed on. The result handling moves to the
                // Default dispatcher.
                task.addOnSuccessListener { response ->
                    CoroutineScope(Dispatchers.Default).launch {
                        // getDistance returns null when no distance point falls inside a matching
                        // cycling segment, so that day gets no entry at all rather than a zero
                        // entry.
                        response.getDistance(filter)?.apply {
                            val existing = distances[current]?.first ?: Distance(0.0)
                            val existingMinutes = distances[current]?.second ?: 0L
                            distances[current] = Pair(
                                    add(existing),
                                    existingMinutes + response.getCyclingMinutes(filter)
                            )
                        }
                        // Recursion continues while current is before last. With start equal to
                        // end, exactly one day is read before finishing.
                        if (current.isBefore(last)) {
                            val nextDate = current.plusDays(1)
                            launchDistanceFetch(
                                    context = context,
                                    account = account,
                                    current = nextDate,
                                    last = last,
                                    filter = filter,
                                    callback = callback,
                                    distances = distances
                            )
                        } else {
                            run()
                        }
                    }
                }
            }
        }
    }

    private fun fetchSteps(
            context: Context,
            start: LocalDate,
            end: LocalDate,
            callback: (Map<LocalDate, List<Int>>) -> Unit
    ) {
        // The range covers whole days: from local midnight on start to one second before the
        // midnight after end. With bucketByTime of one day, this yields one bucket per day.
        val startMillis = start.toDateTimeAtStartOfDay()
        val endMillis = end.plusDays(1).toDateTimeAtStartOfDay().minusSeconds(1)
        AppLogger.logRaw(
                TAG,
                "Fetching steps from $startMillis to $endMillis"
        )
        // With no signed-in account this does nothing, and the callback is never invoked.
        GoogleSignIn.getLastSignedInAccount(context)?.apply {
            Fitness
                    .getHistoryClient(
                            context,
                            this
                    )
                    .readData(
                            DataReadRequest.Builder()
                                    .setTimeRange(
                                            startMillis.millis,
                                            endMillis.millis,
                                            TimeUnit.MILLISECONDS
                                    )
                                    .aggregate(
                                            stepsDataSource,
                                            DataType.AGGREGATE_STEP_COUNT_DELTA
                                    )
                                    .aggregate(
                                            DataType.AGGREGATE_MOVE_MINUTES
                                    )
                                    .bucketByTime(
                                            1,
                                            TimeUnit.DAYS
                                    )
                                    .enableServerQueries()
                                    .build()
                    ).apply {
                        // Tasks.await inside ReadStepsCoroutine blocks, so it is started on the IO
                        // dispatcher instead of the main thread.
                        GlobalScope.launch(Dispatchers.IO) {
                            ReadStepsCoroutine(
                                    task = this@apply,
                                    callback = callback
                            ).run()
                        }
                    }
        }
    }

    /**
     * Requests read access for every entry of dataTypes. The resulting options are what
     * requestPermissions passes to GoogleSignIn.
     */
    fun buildFitnessOptions(): FitnessOptions {
        val builder = FitnessOptions.builder()
        dataTypes.let {
            it.forEach {
                builder.addDataType(
                        it,
                        FitnessOptions.ACCESS_READ
                )
            }
        }
        return builder.build()
    }

    /**
     * Returns early while the five-minute interval has not elapsed. Otherwise it starts the
     * walking and cycling reads for the sources that are set to Google Fit. The reads finish
     * asynchronously after this method returns.
     */
    fun retrieveAndSendGoogleFitData(
            context: Context,
            logTv: TextView? = null
    ) {
        if (!isSyncDue()) {
            return
        }

        AppLogger.logRaw(
                TAG,
                "#retrieveAndSendGoogleFitData."
        )

        // Keys every stored status by its activityId. If two statuses share an activityId, toMap
        // keeps the last one.
        val statuses = TrackingStatusRepository(
                App.database
        ).findAll()
                .map {
                    Pair(
                            it.activityId,
                            it
                    )
                }
                .toMap()

        // Both sources look back at most seven days from today, whatever their stored update time.
        val lastUpdateForWalking = LocalDate.now().minusDays(7)

        statuses[TransactionType.ACTIVITY_WALKING]?.apply {
            // The status's updatedAt is read as a UTC instant and reduced to its UTC calendar day.
            val updatedAt = DateTime(
                    updatedAt,
                    DateTimeZone.UTC
            ).toLocalDate()
            // The later of the two dates is used. An update ten days ago starts at seven days ago,
            // while an update two days ago starts two days ago.
            val start = if (lastUpdateForWalking.isAfter(updatedAt)) lastUpdateForWalking else updatedAt
            val end = LocalDate.now()
            AppLogger.logRaw(
                    TAG,
                    "Walking source last updated: ${updatedAt.toString(DateTimeFormat.shortDateTime())}."
            )
            AppLogger.logRaw(
                    TAG,
                    "Fetching steps since: ${start.toString(DateTimeFormat.shortDateTime())}."
            )
            // Steps are fetched only when the walking status points at Google Fit. A walking
            // status from another source still reaches markSynced below.
            if (statuses[TransactionType.ACTIVITY_WALKING]?.sourceId == TrackingSource.GOOGLE_FIT) {
                fetchSteps(
                        context = context,
                        start = start,
                        end = end,
                        callback = StepsResultCallback(
                                view = logTv,
                                context = context
                        )::handleStepsDuration
                )
            }
            // The cycling lookup sits inside the walking block, so cycling distance is fetched
            // only when a walking status also exists. It reuses the walking block's end date of
            // today.
            statuses[TransactionType.ACTIVITY_CYCLING]?.apply {
                var updatedAtForCycling = DateTime(
                        this.updatedAt,
                        DateTimeZone.UTC
                ).toLocalDate()
                AppLogger.logRaw(
                        TAG,
                        "Cycling source last updated: ${updatedAtForCycling.toString(DateTimeFormat.shortDateTime())}"
                )

                // Applies the same seven-day cap as walking, using the cycling status's own update
                // day.
                if (lastUpdateForWalking.isAfter(updatedAtForCycling)) {
                    updatedAtForCycling = lastUpdateForWalking
                }
                val start = updatedAtForCycling
                AppLogger.logRaw(
                        TAG,
                        "Fetching cycling since: ${start.toString(DateTimeFormat.shortDateTime())}."
                )
                // The fetch is started only when the cycling status's source is Google Fit.
                // Distance is filtered to the cycling activity names in activityTypes.
                if (this.sourceId == TrackingSource.GOOGLE_FIT) {
                    fetchDistance(
                            context = context,
                            start = start,
                            end = end,
                            filter = activityTypes,
                            callback = CyclingDistanceHandler(
                                    view = logTv
                            )
                    )
                }
            }
            // The sync time is recorded as soon as the fetch starts, not when it finishes. It
            // is reached whenever a walking status exists.
            markSynced()
        }
    }

    /**
     * Appends one line per day, from current through last inclusive, to logTv. Each day is read
     * only after the previous day's read succeeded, so the lines appear in date order.
     */
    fun logStepsBetween(
            context: Context,
            account: GoogleSignInAccount,
            current: LocalDate,
            last: LocalDate,
            logTv: TextView
    ) {
        // Stops the chain that LogStepsCoroutine continues with current.plusDays(1).
        if (current.isAfter(last)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            LogStepsCoroutine(
                    managerRef = this@GoogleFitManager,
                    current = current,
                    logTv = logTv,
                    context = context,
                    account = account,
                    last = last
            ).run()
        }
    }

    fun disableFit2(context: Context) {
        // The disable call's Task is not observed. The log line is written as soon as the call is
        // issued, whether or not disabling succeeds. Nothing happens without a signed-in account.
        GoogleSignIn.getLastSignedInAccount(context)?.also { googleAccount ->
            Fitness.getConfigClient(
                    context,
                    googleAccount
            ).disableFit()
            AppLogger.logRaw(
                    TAG,
                    "Google fit disabled."
            )
        }
    }

    fun showInstallDialog(activityContext: Activity) {
        // Offers to install Google Fit. Cancelling instead moves every tracking status that uses
        // Google Fit off that source.
        AlertDialog.Builder(activityContext)
                .setTitle(
                        R.string.install_gfit_title
                )
                .setMessage(
                        ApplangaStrings.getString(
                                activityContext,
                                R.string.install_gfit_message
                        )
                )
                .setPositiveButton(
                        R.string.action_install_google_fit,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // Opens the store listing for the package in GOOGLE_FIT_PACKAGE
                                // through an intent built by ValueFormatter.
                                val intent = ValueFormatter.createPlayStoreIntent(GOOGLE_FIT_PACKAGE)
                                activityContext.startActivity(intent)
                                dialog.dismiss()
                            }
                        }
                )
                .setNegativeButton(
                        ApplangaStrings.getString(
                                activityContext,
                                R.string.dialog_cancel
                        ),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // Collects the locally stored statuses whose source is Google Fit.
                                val statuses = TrackingStatusRepository(
                                        App.database
                                ).findAll()
                                        .filter {
                                            it.sourceId == TrackingSource.GOOGLE_FIT
                                        }
                                // When such statuses exist, the dialog stays open until
                                // deactivateSources has finished them all. With none, it closes
                                // right away.
                                if (statuses.isNotEmpty()) {
                                    deactivateSources(
                                            sources = statuses,
                                            k = { dialog.dismiss() }
                                    )
                                } else {
                                    dialog.dismiss()
                                }
                            }
                        }
                )
                .show()
    }

    /**
     * Requests Fit permissions first if they are missing. In that case nothing is activated in
     * this call.
     */
    fun checkPermissionsAndActivate(
            context: AppCompatActivity,
            transactionTypes: List<TransactionType>
    ) {
        AppLogger.logRaw(
                TAG,
                "#checkPermissionsAndActivate."
        )
        val source = TrackingSource.GOOGLE_FIT
        if (!PermissionManager.hasPermissions(
                        context,
                        source
                )
        ) {
            PermissionManager.requestPermissions(
                    activity = context,
                    trackingSource = source,
                    types = transactionTypes
            )
        } else {
            val status = TrackingStatusRepository(
                    App.database
            )
            // Activation happens when at least one requested type is not already on Google Fit.
            // With [walking, cycling], where only walking is on Google Fit, both types are sent
            // for activation.
            if (
                    !transactionTypes.all {
                        status.findById(it.code.toLong())?.sourceId == TrackingSource.GOOGLE_FIT
                    }
            ) {
                GlobalScope.launch(Dispatchers.Main) {
                    // One activation request per type, all sent without waiting on one another.
                    // Each success saves the returned statuses locally.
                    transactionTypes.forEach {
                        trackingApi.activateSource(
                                ActivitySource(
                                        activity = it,
                                        source = TrackingSource.GOOGLE_FIT
                                ),
                                object : BaseCallback<ArrayList<TrackingStatus>>() {
                                    override fun onSuccess(result: ArrayList<TrackingStatus>) {
                                        TrackingSourceSync.saveStatuses(result)
                                    }
                                }
                        )
                    }
                }
            }
        }
    }

    /**
     * Subscribes the recording client to every entry of dataTypes that the account is not yet
     * subscribed to. Each attempt's outcome is logged.
     */
    fun subscribeToDataTypes(context: ComponentActivity) {
        GoogleSignIn.getLastSignedInAccount(context)?.let { googleAccount ->
            Fitness
                    .getRecordingClient(
                            context,
                            googleAccount
                    )
                    .listSubscriptions()
                    .addOnSuccessListener(object : OnSuccessListener<List<Subscription>> {
                        override fun onSuccess(subscriptions: List<Subscription>) {
                            // Subscriptions that have no data type are dropped by mapNotNull.
                            val subscriptionDataTypes = subscriptions
                                    .mapNotNull { it.dataType }

                            // Kotlin's list minus removes every element equal to one already
                            // subscribed. This leaves only the types that still need a
                            // subscription.
                            val unsubscribedDataTypes = dataTypes - subscriptionDataTypes
                            AppLogger.logRaw(
                                    TAG,
                                    unsubscribedDataTypes.toString()
                            )
                            // Each subscribe call is independent. Success and failure are only
                            // logged, by the listeners defined at the end of the class.
                            unsubscribedDataTypes.forEach { datatype ->
                                Fitness
                                        .getRecordingClient(
                                                context,
                                                googleAccount
                                        )
                                        .subscribe(datatype)
                                        .addOnSuccessListener(SubscribeSuccessListener<Void>(datatype))
                                        .addOnFailureListener(SubscribeFailureListener(datatype))
                            }

                        }
                    })
        }
    }

    fun requestPermissions(
            context: Activity,
            fitnessOptions: FitnessOptions,
            requestCode: Int
    ) {
        if (requestCode in arrayOf(
                        102,
                        101,
                        103
                )
        ) {
            // Do nothing
        }
        // Starts Google's permission request for the last signed-in account with the given
        // options. The outcome comes back as an activity result carrying requestCode.
        GoogleSignIn.requestPermissions(
                context,
                requestCode,
                GoogleSignIn.getLastSignedInAccount(context),
                fitnessOptions
        )
    }


  /**
   * Posted to the optional log view before the walking activities are listed.
   */
  class ShowWalkingHeaderRunnable(private val view: TextView): Runnable {
    override fun run() = view.append("\n ===== SUBMITTING WALKING ACTIVITIES: ===== \n")
  }



  /**
   * Posted to the optional log view when no day produced a walking record.
   */
  class ShowNoActivitiesRunnable(private val view: TextView): Runnable {
    override fun run() = view.append("\n NO WALKING ACTIVITIES FOUND\n")
  }

  /**
   * Turns the daily-bucketed step read into a map from day to [steps, active minutes] and hands it
   * to the callback on the main thread.
   */
  class ReadStepsCoroutine(private val task: Task<DataReadResponse>,
                           private val callback: (stepsDuration: Map<LocalDate, List<Int>>) -> Unit) {

    fun run() {
      // Tasks.await blocks until the read finishes and throws if called on the main thread, so
      // run() must be called off the main thread. A failed read is logged here and the callback is
      // never invoked.
      val response = try {
        Tasks.await(task)
      } catch (e: Exception) {
        AppLogger.logRaw(logTag, "Reading steps failed: ${e.message}")
        return
      }

      // LinkedHashMap keeps the days in bucket order.
      val stepsDuration: MutableMap<LocalDate, List<Int>> = LinkedHashMap()
      for (bucket in response.getBuckets()) {
        // The bucket's start instant is reduced to a day in Joda's default zone. This day becomes
        // the map key.
        val date = DateTime(bucket.getStartTime(TimeUnit.MILLISECONDS)).toLocalDate()
        var steps = 0
        var activeMin = 0

        // The aggregated step count is output under TYPE_STEP_COUNT_DELTA. A missing data set or
        // missing points leave steps at 0.
        bucket.getDataSet(DataType.TYPE_STEP_COUNT_DELTA)?.let { dataSet ->
          dataSet.dataPoints?.let { dataPoints ->
            for (point in dataPoints) {
              steps += point.getValue(Field.FIELD_STEPS).asInt()
            }
          }
        }

        // Adds up the duration field of the move-minutes aggregate for the bucket.
        bucket.getDataSet(DataType.TYPE_MOVE_MINUTES)?.let { dataSet ->
          dataSet.dataPoints?.let { dataPoints ->
            for (point in dataPoints) {
              activeMin += point.getValue(Field.FIELD_DURATION).asInt()
            }
          }
        }

        val message = String.format("date $date, steps $steps")
        AppLogger.logRaw(logTag, message)

        // Buckets falling on the same day are summed up: [steps, active minutes]
        val entry = stepsDuration.get(date)
        val s = if (entry == null) 0
        else entry[0]
        val m = if (entry == null) 0
        else entry[1]
        // Two buckets on the same day with 1000 steps/10 minutes and 500 steps/5 minutes end up as
        // [1500, 15].
        stepsDuration.put(date, listOf(s + steps, m + activeMin))
      }

      // The callback runs on the main thread, where StepsResultCallback posts to the view and
      // starts the upload.
      GlobalScope.launch(Dispatchers.Main) {
        callback.invoke(stepsDuration)
      }
    }
  }

  /** Logs the steps of the day current to the view, then asks the manager for the next day up to last. */
  class LogStepsCoroutine(private val managerRef: GoogleFitManager,
                          private val current: LocalDate,
                          private val logTv: TextView,
                          private val context: Context,
                          private val account: GoogleSignInAccount,
                          private val last: LocalDate) {

    /**
     * The range ends one millisecond before the next local midnight, and steps are summed over
     * every bucket returned. Only a success listener is attached, so a failed read ends the
     * day-by-day chain.
     */
    fun run() {
      val start = current.toDateTimeAtStartOfDay()
      Fitness.getHistoryClient(context, account)
          .readData(DataReadRequest.Builder()
                        .setTimeRange(start.millis, start.plusDays(1).millis - 1, TimeUnit.MILLISECONDS)
                        .aggregate(managerRef.stepsDataSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                        .bucketByTime(1, TimeUnit.DAYS)
                        .build())
          .addOnSuccessListener { response ->
            val steps = response.getBuckets().sumOf { bucket ->
              bucket.getDataSet(DataType.TYPE_STEP_COUNT_DELTA)?.dataPoints?.sumOf { it.getValue(Field.FIELD_STEPS).asInt() } ?: 0
            }
            // logTv is written from the success listener, which the Tasks API runs on the main
            // thread by default.
            logTv.append("\n$current: $steps steps\n")
            // Recursion goes through the manager, which stops once the next day is after last.
            managerRef.logStepsBetween(context, account, current.plusDays(1), last, logTv)
          }
    }
  }

  /**
   * An inner class, so the upload goes through the enclosing manager's trackingApi. The context is
   * kept so a TopLevelActivity can be notified after a successful upload.
   */
  inner class StepsResultCallback(private val view: TextView?,
                                  private val context: Context) {
    fun handleStepsDuration(stepsDuration: Map<LocalDate, List<Int>>) {
      // One record per day in the map, with data[0] as steps and data[1] as active minutes.
      val activities = ArrayList<ITrackingApi.ActivityData>(stepsDuration.size)

      for ((date, data) in stepsDuration) {
        // Distance is estimated from the step count and rounded to whole meters. timeStamp is the
        // day's UTC midnight in seconds, found by dividing millis by 1000 and dropping the
        // remainder. seconds is minutes times 60, so 15 active minutes become 900.
        activities.add(ITrackingApi.ActivityData(
          sourceId = TrackingSource.GOOGLE_FIT.code,
          activityId = TransactionType.ACTIVITY_WALKING.code.toLong(),
          distance = Distance.fromSteps(data[0].toDouble()).toMeters().roundToInt(),
          amount = data[0],
          startTime = null,
          endTime = null,
          timeStamp = date.toDateTimeAtStartOfDay(DateTimeZone.UTC).millis / 1000L,
          seconds = TimeUnit.MINUTES.toSeconds(data[1].toLong())
        ))
      }

      // A non-empty list is echoed to the view and submitted together with the stored entity id.
      // An empty map only logs and notifies the view.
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

    /**
     * Handles the backend's response to the walking upload. Every error is reported as handled and
     * the failure as silent.
     */
    inner class ActivitySubmitCallback: BaseCallback<ArrayList<CreateMobilityActivityResponse>>() {
      override fun onSuccess(result: ArrayList<CreateMobilityActivityResponse>) {
        // The follow-up work runs on the IO dispatcher. View updates are posted, and the activity
        // callback is switched back to Main.
        GlobalScope.launch(Dispatchers.IO) {
          AppLogger.logRaw(GoogleFitManager::class.simpleName, "Google Fit steps submitted: ")
          for (activity in result) {
            AppLogger.logRaw(GoogleFitManager::class.simpleName,
                             "Walking -> date: ${activity.startTime}, Steps: ${activity.amount}, Distance: ${activity.distance}m")
          }

          // The refresh window runs from the earliest returned activity date to today in the
          // tracking API's time zone, both as yyyy-MM-dd.
          val fromDate = ValueFormatter.getEarliestActivityDate(result).toString("yyyy-MM-dd")
          val toDate = DateTime.now(TrackingApi.timeZone).toString("yyyy-MM-dd")

          // Reloads stored transactions for all activity types and custom categories in that
          // window. isForceRefresh is set, and the read result goes to an empty callback.
          ReadTransactions(EmptyReadCallback(),
                           CoroutineScope(Dispatchers.IO),
                           CoroutineScope(Dispatchers.Main),
                           AppModule.provideActivityTrackingRepository(),
                           LastSuccessTimeRepository,
                           LastFailureTimeRepository,
                           fromDate, toDate,
                           TransactionType.getActivityTypes().map { it.code },
                           ActivityResourceProvider.getCustomCategorySlugs(),
                           isForceRefresh = true).perform()
          view?.post(ShowAcceptedWalkingRunnable(view, result))

          // Only a TopLevelActivity is told that activities were submitted, and on the main
          // thread.
          if (context is TopLevelActivity) {
            GlobalScope.launch(Dispatchers.Main) {
              context.onActivitiesSubmitted()
            }
          }
        }
      }

      override fun isHandledError(errorInfo: ErrorInfo?, httpStatusCode: Int): Boolean = true

      override fun isSilentFailure(): Boolean = true
    }
  }

  /**
   * Lists the records about to be sent, numbered from 1.
   */
  inner class AppendActivitiesRunnable(private val view: TextView,
                                       private val activities: List<ITrackingApi.ActivityData>): Runnable {
    override fun run() =
        activities.forEachIndexed { index, unit -> view.append("\n${index+1}. $unit\n") }
  }

  /**
   * Lists the backend's responses, numbered from 1, between a header and a closing rule.
   */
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

  /**
   * Header text for a biking listing.
   */
  inner class ShowBikingHeaderRunnable(private val view: TextView): Runnable {
    override fun run() = view.append("\n ===== SUBMITTING BIKING ACTIVITIES: =====  \n")
  }

  /**
   * Lists accepted biking activities, numbered from 1, framed like the walking listing.
   */
  inner class ShowAcceptedBikingRunnable(private val view: TextView,
                                         private val result: List<CreateMobilityActivityResponse>): Runnable {
    override fun run() {
      view.append("\n THE BACKEND ACCEPTED THOSE BIKING ACTIVITIES: \n")
      result.forEachIndexed { index, response -> view.append("\n${index+1}. $response\n") }
      view.append("\n ======================== \n")
    }
  }

    /**
     * Used as the callback of fetchDistance. It receives day to (distance, cycling minutes), drops
     * days with no meters, and submits one cycling record per remaining day.
     */
    inner class CyclingDistanceHandler(private val view: TextView?) : (Map<LocalDate, Pair<Distance, Long>>) -> Unit {
        override fun invoke(cyclingDistances: Map<LocalDate, Pair<Distance, Long>>) {
            // skip empty days
            val nonEmptyDistances = cyclingDistances.filter { it.value.first.toMeters() > 0 }

            // map daily cycling distances to service API objects
            val activitiesDistance: List<ITrackingApi.ActivityData> = nonEmptyDistances.map {
                // Both distance and amount hold the rounded meters, so 1234.6 m gives 1235 for
                // each. The timestamp is the day's UTC midnight in seconds, and 41 cycling minutes
                // give 2460 seconds.
                ITrackingApi.ActivityData(
                    sourceId = TrackingSource.GOOGLE_FIT.code,
                    activityId = TransactionType.ACTIVITY_CYCLING.code.toLong(),
                    distance = it.value.first.toMeters().roundToInt(),
                    amount = it.value.first.toMeters().roundToInt(),
                    timeStamp = with(ValueFormatter) { it.key.toDateTimeAtStartOfDay(DateTimeZone.UTC).toUnixSeconds() },
                    seconds = TimeUnit.MINUTES.toSeconds(it.value.second)
                )
            }
        if(activitiesDistance.isNotEmpty()) {
            // debug message print
            activitiesDistance.forEach {
                // The log converts the seconds timestamp back to milliseconds, with 0 when it is
                // missing.
                AppLogger.logRaw(
                    GoogleFitManager::class.simpleName, "Biking -> date: "
                        + (it.timeStamp ?: 0) * 1000
                        + ", Distance: " + it.distance + "m"
                 )
            }
            // The view is optional. Without it the records are still logged and submitted.
            if(view != null)
                view.post(CyclingStartNotice(view))

            // submit to service API
            trackingApi.sendActivities(
                activitiesDistance,
                FitSubmitCallback(activitiesDistance),
                EntityIdStore.load()
            )
        }else{
            // Reached when Fit returned no day with a positive distance, including an empty map.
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
        /**
         * Handles the response to the cycling upload. It keeps the submitted records so it can log
         * them, and the failure is reported as silent.
         */
        inner class FitSubmitCallback(private val activities: List<ITrackingApi.ActivityData>) :
            BaseCallback<ArrayList<CreateMobilityActivityResponse>>() {

            override fun isSilentFailure(): Boolean {
                return true
            }

            override fun onSuccess(result: ArrayList<CreateMobilityActivityResponse>) {
                // Logging and the reload start on the main thread. ReadTransactions receives its
                // own IO and Main scopes.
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
                    val endDate = DateTime.now(TrackingApi.timeZone).toString("yyyy-MM-dd")
                    val emptyCallback = EmptyReadCallback<List<Transaction>>()
                    val readActivitiesJob = ReadTransactions(
                        emptyCallback,
                        CoroutineScope(Dispatchers.IO),
                        CoroutineScope(Dispatchers.Main),
                        AppModule.provideActivityTrackingRepository(),
                        LastSuccessTimeRepository,
                        LastFailureTimeRepository,
                        startDate,
                        endDate,
                        mobilityFilter = TransactionType.getActivityTypes().map { it.code },
                        customCategoryFilter = ActivityResourceProvider.getCustomCategorySlugs()
                    )
                    readActivitiesJob.perform()
                }
            }
        }
        inner class FitSubmitNotice(private val view: TextView,private val job:Any):Runnable{
            override fun run() {}
        }
    }


    /**
     * Logs a successful recording subscription for one data type.
     */
    class SubscribeSuccessListener<TResult>(private val type: DataType) : OnSuccessListener<Void> {
        override fun onSuccess(v: Void?) {
            AppLogger.logRaw(logTag, "Successfully subscribed to ${this.type.name}!")
        }
    }

    /**
     * Logs a failed recording subscription for one data type. The exception is not inspected.
     */
    class SubscribeFailureListener(private val type: DataType) : OnFailureListener {
        override fun onFailure(it: Exception) {
            AppLogger.logRaw(logTag, "There was a problem subscribing to ${this.type.name}.")
        }
    }

  /**
   * logTag is used by the nested classes, and TAG by the manager's own logging. Both hold the
   * class's simple name.
   */
  companion object {
    val logTag: String = GoogleFitManager::class.java.simpleName
        private val TAG = GoogleFitManager::class.simpleName
        const val GOOGLE_FIT_PACKAGE = "com.google.android.apps.fitness"

        /**
         * Checks through the package manager whether the package in GOOGLE_FIT_PACKAGE is
         * installed.
         */
        fun isGoogleFitInstalled(context: Context): Boolean {
            return ValueFormatter.isPackageInstalled(GOOGLE_FIT_PACKAGE, context.packageManager)
        }
  }
}

/**
 * Distance of the distance points that start inside an activity segment whose activity is one of
 * activityTypes, or null when there is none.
 */
private fun DataReadResponse.getDistance(activityTypes: List<String>): Distance? {
    // Only segments whose activity name is in activityTypes bound which distance points count.
    val workouts = getSegments(activityTypes)
    val meters = getDataSet(DataType.TYPE_DISTANCE_DELTA)?.dataPoints.orEmpty()
            .filter { point ->
                val start = point.getStartTime(TimeUnit.MILLISECONDS)
                // A point counts when its start lies in a matching segment, with the start
                // inclusive and the end exclusive. For a biking.road segment from 10:00 to 10:30,
                // a 2000 m point at 10:05 counts, but a 500 m point starting at 10:30 does not,
                // giving 2000 m.
                workouts.any { start >= it.getStartTime(TimeUnit.MILLISECONDS) && start < it.getEndTime(TimeUnit.MILLISECONDS) }
            }
            .map { it.getValue(Field.FIELD_DISTANCE).asFloat().toDouble() }
    // An empty match gives null instead of zero, which is how fetchDistance skips the day.
    return if (meters.isEmpty()) null else Distance.fromMeters(meters.sum())
}

/** The activity segments whose activity is one of activityTypes. */
private fun DataReadResponse.getSegments(activityTypes: List<String>) =
        getDataSet(DataType.TYPE_ACTIVITY_SEGMENT)?.dataPoints.orEmpty()
                .filter { it.getValue(Field.FIELD_ACTIVITY).asActivity() in activityTypes }

/**
 * Sums segment durations in milliseconds before converting, and the conversion truncates. Segments
 * of 30 min 45 s and 10 min 30 s total 41 min 15 s, which becomes 41. Overlapping segments each
 * add their full length.
 */
private fun DataReadResponse.getCyclingMinutes(activityTypes: List<String>): Long =
        getSegments(activityTypes)
                .sumOf { it.getEndTime(TimeUnit.MILLISECONDS) - it.getStartTime(TimeUnit.MILLISECONDS) }
                .let { TimeUnit.MILLISECONDS.toMinutes(it) }
