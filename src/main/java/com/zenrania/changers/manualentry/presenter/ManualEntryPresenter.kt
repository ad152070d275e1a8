/*
 * Backs a manual trip-entry screen: it holds the chosen origin and destination (places or
 * airports), the dates and a one-way distance, derives the shown distance, range and CO2 figures
 * from them, and pushes all of it to ManualEntryView after each change. Callers start with
 * loadData, which renders defaults and fetches activity info for the current mode; the callback
 * stores that info and re-renders. The view forwards picker and selection events to the on...Set
 * and on...Selected methods, and each one mutates state and then calls updateView. submit turns
 * the state into one or two entries, and on success clears the form and reports the result.
 */
package com.zenrania.changers.manualentry.presenter

import android.location.Location
import android.location.LocationManager

import com.zenrania.changers.app.App
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.data.repository.activity.ActivityInfoRepo
import com.zenrania.changers.domain.model.activity.ActivityInfo
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.manualentry.Airport
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.ReadActivityInfo
import com.zenrania.changers.domain.usecase.manualentry.CreateManualEntries
import com.zenrania.changers.ui.base.ScreenView
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.manualentry.ManualEntryLayout.TransportMode
import com.zenrania.changers.view.shared.AppModule
import com.google.android.libraries.places.api.model.Place

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import org.joda.time.LocalDate

class ManualEntryPresenter(val transport: TransportMode,
                           val prefs: PreferencesService,
                           override val view: ManualEntryPresenter.ManualEntryView) : ScreenView<ManualEntryPresenter.ManualEntryView> {

    /**
     * Built only on first access through activityInfoSource, which happens when fetchActivityInfo
     * runs.
     */
    private val activityInfoSourceLazy = lazy { ActivityInfoRepo(EntityIdStore, App.database, RetrofitProvider.sstRetrofit) }

    private val activityInfoSource: ReadActivityInfo.ActivityInfoSource
        get() = activityInfoSourceLazy.value

    private val trackingApi = TrackingApi(EntityIdStore)

    interface ManualEntryView {
        fun showFromName(placeName: CharSequence)

        fun showDepartureDate(departureDate: LocalDate)

        fun showReturnDate()

        fun showReturnDateValue(returnDate: LocalDate?)

        fun hideReturnDate()

        fun showToName(placeName: CharSequence)

        fun showDistanceRange(minDistance: Distance, distance: Distance, maxDistance: Distance)

        fun showEmissions(emissions: Weight)

        fun showSavings(savings: Weight)

        fun showReturnDatePicker(year: Int, month: Int, dayOfMonth: Int)

        fun showDepartureDatePicker(year: Int, month: Int, dayOfMonth: Int)

        fun showDistanceTooSmall()

        fun showIncomplete()

        fun enableSubmit()

        fun showSuccess()

        fun showResult(distance: Distance, isEmission: Boolean, co2Balance: Weight)
    }

    /**
     * Null until the fetch callback delivers it; until then emissions and savings compute as zero.
     */
    private var activityInfo: ActivityInfo? = null

    private var returnDate: LocalDate? = null

    private var fromPlace: Place? = null

    private var toPlace: Place? = null

    private var fromAirport: Airport? = null

    private var toAirport: Airport? = null

    private var departureDate: LocalDate = LocalDate.now()

    /**
     * Always the one-way distance; a return date doubles it only where adjustedDistance or submit
     * derive totals.
     */
    private var distance = Distance(0.0)

    /**
     * Example: a distance of 120 km with a return date gives 240 km; without one it stays 120 km.
     */
    private fun adjustedDistance(): Distance {
        return Distance((if (returnDate != null) 2.0 else 1.0) * distance.kilometers)
    }

    private fun emissions(): Weight {
        return Weight(adjustedDistance().kilometers * (activityInfo?.co2Emissions ?: 0.0))
    }

    /**
     * Slider upper bound in kilometres, doubled when a return date exists: a plane trip with a
     * return gets 20000, while a car or public trip without one gets 1000.
     */
    private fun maxDistance(): Distance {
        return Distance(
                when {
                    transport == TransportMode.PLANE && returnDate == null -> 10000.0
                    transport == TransportMode.PLANE -> 20000.0
                    returnDate == null -> 1000.0
                    else -> 2000.0
                }
        )
    }

    private fun minDistance() = Distance(0.0)

    private fun savings(): Weight {
        return Weight(
                adjustedDistance().kilometers *
                            (activityInfo?.co2Avoided ?: 0.0)
        )
    }

    override fun hideLoading() {

    }

    fun loadData() {
        updateView()
        fetchActivityInfo()
    }

    /**
     * Work is split between an IO and a Main scope, and the results arrive on
     * activityInfoCallback.
     */
    private fun fetchActivityInfo() {
        ReadActivityInfo(activityInfoCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), activityInfoSource, LastSuccessTimeRepository, LastFailureTimeRepository, false, listOf(transactionType)).perform()
    }

    /**
     * Only the return date is cleared; the stored one-way distance stays, so the shown distance
     * halves, e.g. 240 km back to 120 km.
     */
    fun resetReturnDate() {
        returnDate = null
        if (distance.kilometers < minDistance().kilometers) {
            distance = minDistance()
        }
        updateView()
    }

    fun getActivityInfoOrNull() = activityInfo

    private fun airportLocation(airport: Airport): Location {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = airport.latitudeDeg
        location.longitude = airport.longitudeDeg
        return location
    }

    /**
     * A place without coordinates maps to latitude and longitude 0.0, so its distance is measured
     * from that point.
     */
    private fun placeLocation(place: Place): Location {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = place.getLatLng()?.latitude ?: 0.0
        location.longitude = place.getLatLng()?.longitude ?: 0.0
        return location
    }

    fun getDepartureDate(): LocalDate {
        return departureDate
    }

    /**
     * Maps the screen's transport mode to the activity type used both for fetching activity info
     * and for tagging submitted entries.
     */
    val transactionType: TransactionType
        get() = when (transport) {
            TransportMode.PLANE -> TransactionType.ACTIVITY_AIRPLANE
            TransportMode.CAR -> TransactionType.ACTIVITY_CAR
            TransportMode.PUBLIC -> TransactionType.ACTIVITY_PUBLIC_TRANSPORT
        }

    fun showReturnDatePicker() {
        val actual = returnDate ?: getDepartureDate()
        // Opens on the return date if one is set, otherwise on the departure date; Joda months run
        // 1 to 12 while the picker takes them zero-based, hence the minus one.
        view.showReturnDatePicker(actual.year, actual.monthOfYear - 1, actual.dayOfMonth)
    }

    fun showDepartureDatePicker() {
        view.showDepartureDatePicker(getDepartureDate().year, getDepartureDate().monthOfYear - 1, getDepartureDate().dayOfMonth)
    }

    fun onDepartureDateSet(year: Int, month: Int, dayOfMonth: Int) {
        // Converts the picker's zero-based month back to Joda's 1-based one; a return date earlier
        // than the new departure is moved up to it, so return never precedes departure after this
        // call.
        departureDate = LocalDate(year, month + 1, dayOfMonth)
        if (returnDate != null && returnDate!!.isBefore(departureDate)) {
            returnDate = departureDate
        }
        updateView()
    }

    /**
     * A typed distance overrides any selected endpoints. The entered value is a total in the
     * user's unit, so it is halved for a return trip before being stored as one-way: 300 entered
     * with miles and a return date stores Distance.fromMiles(150.0).
     */
    fun onDistanceSet(distance: Double) {
        fromPlace = null
        toPlace = null
        fromAirport = null
        toAirport = null

        val isMiles = App.distanceUnit == DistanceUnit.MI
        val multiplier = if (returnDate == null) 1f else 2f
        this.distance = if (isMiles)
            Distance.fromMiles(distance / multiplier)
        else
            Distance(distance / multiplier)
        if (this.distance.kilometers < minDistance().kilometers) {
            this.distance = Distance(minDistance().kilometers / multiplier)
        }

        updateView()
    }

    /**
     * Clearing the place pair keeps only one endpoint kind populated, which updateDistance and
     * validateInput rely on. A null airport leaves the previous distance in place.
     */
    fun onFromAirportSelected(airport: Airport?) {
        fromPlace = null
        toPlace = null
        fromAirport = airport
        updateDistance()
        updateView()
    }

    fun onFromPlaceSelected(place: Place?) {
        fromAirport = null
        toAirport = null
        fromPlace = place
        updateDistance()
        updateView()
    }

    fun onReturnDateSet(year: Int, month: Int, dayOfMonth: Int) {
        returnDate = LocalDate(year, month + 1, dayOfMonth)
        updateView()
    }

    fun onToAirportSelected(airport: Airport?) {
        fromPlace = null
        toPlace = null
        toAirport = airport
        updateDistance()
        updateView()
    }

    fun onToPlaceSelected(place: Place?) {
        fromAirport = null
        toAirport = null
        toPlace = place
        updateDistance()
        updateView()
    }

    /**
     * Recomputes the one-way distance only when both ends of one kind are set, checking places
     * first; Location.distanceTo yields metres as a float. With an incomplete pair the previous
     * distance is kept.
     */
    private fun updateDistance() {
        val from = fromAirport
        val to = toAirport
        val fromPlace = fromPlace
        val toPlace = toPlace
        AppLogger.logRaw(ManualEntryPresenter::class.simpleName, "FROM $fromPlace TO $toPlace")
        when {
            toPlace != null && fromPlace != null -> {

                val fromLocation = placeLocation(fromPlace)
                val toLocation = placeLocation(toPlace)

                distance = Distance.fromMeters(fromLocation.distanceTo(toLocation).toDouble())
            }
            to != null && from != null -> {
                val fromLocation = airportLocation(from)
                val toLocation = airportLocation(to)

                distance = Distance.fromMeters(fromLocation.distanceTo(toLocation).toDouble())
            }
        }
    }

    private fun updateView() {
        // Plane mode shows airport names and other modes show place names; a missing name becomes
        // an empty string.
        val fromName = if (transport == TransportMode.PLANE) fromAirport?.name else fromPlace?.name
        view.showFromName(fromName ?: "")

        val toName = if (transport == TransportMode.PLANE) toAirport?.name else toPlace?.name
        view.showToName(toName ?: "")

        view.showDistanceRange(minDistance(), adjustedDistance(), maxDistance())
        // Public transport reports avoided CO2, while cars and planes report emitted CO2; both are
        // scaled by the adjusted distance.
        if (transport == TransportMode.PUBLIC) {
            view.showSavings(savings())
        } else {
            view.showEmissions(emissions())
        }

        view.showDepartureDate(departureDate)
        view.showReturnDateValue(returnDate)
        if (returnDate == null) {
            view.hideReturnDate()
        } else {
            view.showReturnDate()
        }
    }

    /**
     * Incomplete means exactly one end of a pair is chosen; having both ends unset passes this
     * check, as with a typed distance. After that, a total under 1 metre is rejected, and
     * otherwise submit is enabled.
     */
    fun validateInput() {
        when {
            (fromPlace == null) != (toPlace == null) || (fromAirport == null) != (toAirport == null) -> view.showIncomplete()
            adjustedDistance().toMeters() < 1 -> view.showDistanceTooSmall()
            else -> view.enableSubmit()
        }
    }

    fun submit() {
        val departDate = departureDate.toDateTimeAtStartOfDay()
        // These locals shadow the fields, so the success callback below still sees these values
        // after it resets the fields.
        val returnDate = returnDate?.toDateTimeAtStartOfDay()
        // Each entry carries the one-way distance; the shown result covers both legs.
        val legDistance = distance
        var distance = legDistance
        if (returnDate != null) {
            distance = Distance(2 * legDistance.kilometers)
        }
        val entries = ArrayList<CreateManualEntries.ManualEntry>()
        // Each entry's date is sent both formatted with TrackingApi.DATETIME_FORMAT and as Unix
        // seconds, taken at the start of that day.
        var entry = CreateManualEntries.ManualEntry(legDistance,
                departDate.toString(TrackingApi.DATETIME_FORMAT), transactionType, with(ValueFormatter) { departDate.toUnixSeconds() }, null)
        entries.add(entry)
        if (returnDate != null) {
            entry = CreateManualEntries.ManualEntry(legDistance,
                    returnDate.toString(TrackingApi.DATETIME_FORMAT), transactionType, with(ValueFormatter) { returnDate.toUnixSeconds() }, null)
            entries.add(entry)
        }
        // Runs with Main and IO scopes; failures only go to ErrorReporter and leave the form
        // untouched.
        CreateManualEntries(object : CreateManualEntries.ManualEntryCallback {

            override fun onError(throwable: Throwable) {
                ErrorReporter.reportThrowable(throwable)
            }

            override fun onSuccess(transactions: List<CreateMobilityActivityResponse>) {

                val prefs = App.prefs
                // Counts one more user action in the prefs counter for each successful submission.
                ++prefs.rateActionsCounter

                fromPlace = null
                toPlace = null
                fromAirport = null
                toAirport = null
                departureDate = LocalDate.now()
                this@ManualEntryPresenter.returnDate = null
                this@ManualEntryPresenter.distance = Distance(0.0)

                val isEmission = transport != TransportMode.PUBLIC
                val co2 = if (isEmission) {
                    activityInfo?.co2Emissions ?: 0.0
                } else {
                    activityInfo?.co2Avoided ?: 0.0
                }
                // distance here is the local two-leg total captured from submit, not the field
                // just zeroed: 50 km each way with a return and a CO2 factor of 0.2 gives a
                // balance of 20.
                val balance = Weight(co2 * distance.kilometers)

                updateView()
                view.showResult(distance, isEmission, balance)
                view.showSuccess()

                App.prefs.isManualTracking = false
            }
        }, entries, AppModule.provideActivityTrackingRepository(), CoroutineScope(Dispatchers.Main), CoroutineScope(Dispatchers.IO)).perform()
    }

    private val activityInfoCallback = object : ReadActivityInfo.Callback {
        override fun onSuccess(entity: Collection<ActivityInfo>) {
            // first throws NoSuchElementException when no entry matches this screen's transaction
            // type.
            activityInfo = entity.first { it.activityId == transactionType }
            updateView()
        }

        // On a failed refresh the cached collection is used the same way, and the error is only
        // logged.
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Collection<ActivityInfo>) {
            activityInfo = cachedVersion.first { it.activityId == transactionType }
            updateView()
            AppLogger.logThrowable(throwable)
        }

        override fun onError(throwable: Throwable) {
            // An UnknownException gets a dialog built from it; any other failure gets the generic
            // unknown-error dialog.
            val unknown = throwable as? UnknownException
            if (unknown != null)
                ErrorReporter.report(ApiErrorDialogs.unknownThrowableDialog(unknown))
            else
                ErrorReporter.report(ApiErrorDialogs.unknownError())
        }
    }

}
