/*
 * Shows a manual trip entry form for one transport mode and passes every user action to a
 * ManualEntryPresenter, which calls back through the ManualEntryView methods to fill fields, open
 * pickers and dialogs, and report results. The constructor's transport value sets the presenter's
 * mode, the date picker theme and the accent colors. Init then inflates the layout, fills
 * localized labels, tints the widgets, asks the presenter to load data and wires the listeners, in
 * that order. Tapping a place field starts a search screen for a result, and the chosen place or
 * airport comes back through setFrom or setTo. Distance flows from the presenter into the seek bar
 * in the user's display unit and flows back out when the user drags the bar.
 */
package com.zenrania.changers.view.manualentry

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentManager
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.challenge.ChallengeMapper
import com.zenrania.changers.domain.model.manualentry.Airport
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.manualentry.presenter.ManualEntryPresenter
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import kotlinx.android.synthetic.main.home_manualentry_page.view.*
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import kotlin.math.roundToInt

/**
 * JvmOverloads generates the (Context) and (Context, AttributeSet) constructors that XML inflation
 * needs. A view built that way always gets the PLANE transport, because only code can pass the
 * fourth argument.
 */
class ManualEntryLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAtt: Int = 0,
    transport: TransportMode = TransportMode.PLANE
) : ConstraintLayout(context, attrs, defStyleAtt), ManualEntryPresenter.ManualEntryView {

    /**
     * Property initializers run before init, in source order. So presenter and datePickerTheme
     * already exist when init calls presenter.transport through bindLabels and
     * applyThemeColors.
     */
    private val presenter = ManualEntryPresenter(transport, App.prefs, this)
    /**
     * The when has a branch for each TransportMode, so both date pickers always get a theme that
     * matches the mode chosen at construction.
     */
    private val datePickerTheme = when (transport) {
        TransportMode.PLANE -> R.style.AppTheme_DatePickerDialog_Plane
        TransportMode.CAR -> R.style.AppTheme_DatePickerDialog_Car
        TransportMode.PUBLIC -> R.style.AppTheme_DatePickerDialog_Train
    }
    /**
     * The host sets this and may leave it null. Every call through it is null-safe, so "see all"
     * taps and success reports are dropped until a listener is set.
     */
    var pageListener: com.zenrania.changers.view.manualentry.ManualEntryPresenter.ManualEntryView.FilterListener? = null
    /**
     * This is assigned only in setupListeners, which runs last in init. Reading it from an earlier
     * init step would throw UninitializedPropertyAccessException.
     */
    private lateinit var distanceChangeListener: DistanceSeekListener

    /**
     * Inflation must come first. The synthetic manual_entry_* properties resolve child views of
     * this layout, and those children exist only after inflate adds them.
     */
    init {
        inflate(context, R.layout.home_manualentry_page, this)
        bindLabels()
        applyThemeColors()
        loadInitialData()
        setupListeners(context)
    }

    /**
     * Every control forwards to the presenter or the host activity. This view keeps no form state
     * of its own.
     */
    private fun setupListeners(context: Context) {
        distanceChangeListener = DistanceSeekListener()
        manual_entry_seekBar.setOnSeekBarChangeListener(distanceChangeListener)

        manual_entry_from.setOnClickListener {
            // If no host activity can be found from the context, the tap does nothing and the
            // preference below is not written.
            ViewUtils.findHostActivity(context)?.apply {
                if (presenter.transport == TransportMode.PLANE) {
                    // Four distinct request codes separate the results when they return to the
                    // host activity. The from field uses 32 for airports and 30 for places, and
                    // the to field uses 33 and 31.
                    val activityIntent = AirportSearchActivity[context]
                    startActivityForResult(activityIntent, 32)
                } else {
                    // The Place returned by the full-screen autocomplete carries only these four
                    // requested fields. Any other field read from it later comes back empty.
                    val intent = Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN, listOf(
                            Place.Field.ID,
                            Place.Field.NAME,
                            Place.Field.LAT_LNG,
                            Place.Field.ADDRESS
                        )
                    )
                        .build(this)
                    startActivityForResult(intent, 30)
                }
                // This is written on each tap that reaches a host activity, whichever search
                // branch ran.
                App.prefs.bottomBadgeLastShown = true
            }
        }

        // This mirrors the from handler with its own request codes, so a result can be matched to
        // the field that asked for it.
        manual_entry_to.setOnClickListener {
            ViewUtils.findHostActivity(context)?.apply {
                if (presenter.transport == TransportMode.PLANE) {
                    val activityIntent = AirportSearchActivity[context]
                    startActivityForResult(activityIntent, 33)
                } else {
                    val intent = Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN, listOf(
                            Place.Field.ID,
                            Place.Field.NAME,
                            Place.Field.LAT_LNG,
                            Place.Field.ADDRESS
                        )
                    )
                        .build(this)
                    startActivityForResult(intent, 31)
                }
                App.prefs.bottomBadgeLastShown = true
            }
        }

        // The presenter chooses the initial date and calls back showDepartureDatePicker. The view
        // only opens what it is told to.
        manual_entry_departureDateLayout.setOnClickListener {
            presenter.showDepartureDatePicker()
        }

        manual_entry_returnDateLayout.setOnClickListener {
            presenter.showReturnDatePicker()
        }

        // Clearing the return date goes through the presenter. The label and the remove button
        // change only when it calls back showReturnDateValue and hideReturnDate.
        manual_entry_returnRemove.setOnClickListener {
            presenter.resetReturnDate()
        }

        // Validation lives in the presenter. This view only shows whatever dialog the presenter
        // calls back with.
        manual_entry_addButton.setOnClickListener {
            presenter.validateInput()
        }

        // The presenter's transactionType is handed to the page listener as the filter to apply.
        manual_entry_seeAll.setOnClickListener {
            pageListener?.onFilterChanged(presenter.transactionType)
        }
    }

    /**
     * Loads every stored challenge and returns the first one whose current flag is exactly true. A
     * null flag counts as not current, and the result is null when no challenge matches.
     */
    private fun findConfirmedChallenge(): Challenge? {
        return ChallengeMapper(App.database).findAll()
            .firstOrNull { it.current == true }
    }

    /**
     * The presenter reacts by calling the show* callbacks. The views they touch are already
     * inflated and labelled by this point.
     */
    private fun loadInitialData() {
        presenter.loadData()
    }

    /**
     * Sets every static label and hint through the localization library. The CO2 label also
     * depends on the transport mode, and both date fields start with the "tap to add" text that
     * formatDate uses for a null date.
     */
    private fun bindLabels() {
        // A distance unit other than MI falls back to the kilometre label. The result is injected
        // as an argument into the seek bar caption.
        val parsedDistanceUnit = ApplangaStrings.getString(
            context,
            if (App.distanceUnit == DistanceUnit.MI) R.string.overview_mile_label else R.string.overview_km_label
        )
        Applanga.setText(
            manual_entry_itineraryLabel,
            ApplangaStrings.getString(context, R.string.manual_entry_type_in_your_itinerary)
        )
        Applanga.setHint(
            manual_entry_from,
            ApplangaStrings.getString(context, R.string.manual_entry_from)
        )
        Applanga.setHint(
            manual_entry_to,
            ApplangaStrings.getString(context, R.string.manual_entry_to)
        )
        Applanga.setText(
            manual_entry_seekBarLabel,
            ApplangaStrings.getStringWithArgs(
                context,
                R.string.manual_entry_select_distance,
                parsedDistanceUnit
            )
        )
        Applanga.setText(
            manual_entry_distanceLabel,
            ApplangaStrings.getString(context, R.string.track_screen_label_distance)
        )
        Applanga.setText(
            manual_entry_departureLabel,
            ApplangaStrings.getString(context, R.string.manual_entry_departure)
        )
        Applanga.setText(
            manual_entry_returnLabel,
            ApplangaStrings.getString(context, R.string.manual_entry_return)
        )
        Applanga.setText(
            manual_entry_departureDate,
            ApplangaStrings.getString(context, R.string.manual_entry_tap_to_add)
        )
        Applanga.setText(
            manual_entry_returnDate,
            ApplangaStrings.getString(context, R.string.manual_entry_tap_to_add)
        )
        Applanga.setText(
            manual_entry_onlineMeetingCheckbox,
            ApplangaStrings.getString(context, R.string.manual_entry_online_meeting)
        )
        Applanga.setText(
            manual_entry_addButton,
            ApplangaStrings.getString(context, R.string.manual_entry_add_button)
        )
        // Public transport starts with the savings label and the other modes with the emission
        // label. showEmissions and showSavings later override this text.
        Applanga.setText(
            manual_entry_co2Label,
            ApplangaStrings.getString(
                context, if (presenter.transport == TransportMode.PUBLIC)
                    R.string.overview_savings_label else R.string.overview_emission_label
            )
        )

    }

    /**
     * Colors the seek bar and the "see all" text per mode, then applies the shared primary color
     * to the place fields, the CO2 texts and the date boxes.
     */
    private fun applyThemeColors() {
        val backgroundTextView = ContextCompat.getDrawable(
            context, R.drawable.manualentry_textview_background
        )
        val backgroundLeft = ContextCompat.getDrawable(
            context, R.drawable.manualentry_leftbutton_background
        )
        val primaryColor = ViewUtils.getPrimaryColor(context)
        // The branches differ only in the "see all" string and the accent color used for the seek
        // bar thumb and track.
        when (presenter.transport) {
            TransportMode.PLANE -> {
                // The string goes through toSpanned, so any markup in the translated text is
                // rendered rather than shown literally.
                Applanga.setText(
                    manual_entry_seeAll, ValueFormatter.toSpanned(
                        ApplangaStrings.getString(
                            context,
                            R.string.manual_entry_see_all_flight
                        )
                    )
                )
                // The safe call skips tinting when the seek bar has no thumb drawable.
                manual_entry_seekBar.thumb?.setTint(
                    ContextCompat.getColor(
                        context,
                        R.color.red_plane
                    )
                )
                val seekDrawable = manual_entry_seekBar.progressDrawable
                // SRC_ATOP paints the accent color only over the track's opaque pixels, so the
                // shape of the progress drawable is kept.
                seekDrawable.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(
                            context,
                            R.color.red_plane
                        ),
                        BlendModeCompat.SRC_ATOP
                    )
                )
            }

            TransportMode.CAR -> {
                Applanga.setText(
                    manual_entry_seeAll, ValueFormatter.toSpanned(
                        ApplangaStrings.getString(
                            context,
                            R.string.manual_entry_see_all_car
                        )
                    )
                )
                manual_entry_seekBar.thumb?.setTint(
                    ContextCompat.getColor(
                        context,
                        R.color.orange_car
                    )
                )
                val seekDrawable = manual_entry_seekBar.progressDrawable
                seekDrawable.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(context, R.color.orange_car),
                        BlendModeCompat.SRC_ATOP
                    )
                )
            }

            TransportMode.PUBLIC -> {
                Applanga.setText(
                    manual_entry_seeAll, ValueFormatter.toSpanned(
                        ApplangaStrings.getString(
                            context,
                            R.string.manual_entry_see_all_train
                        )
                    )
                )
                manual_entry_seekBar.thumb?.setTint(
                    ContextCompat.getColor(
                        context,
                        R.color.green_public_transport
                    )
                )
                val seekDrawable = manual_entry_seekBar.progressDrawable
                seekDrawable.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(
                            context,
                            R.color.green_public_transport
                        ), BlendModeCompat.SRC_ATOP
                    )
                )
            }
        }
        manual_entry_to.setTextColor(primaryColor)
        manual_entry_from.setTextColor(primaryColor)
        val drawableLocation = ContextCompat.getDrawable(context, R.drawable.ic_location_white)
        // MULTIPLY scales the icon's colors by the primary color, so a white icon ends up fully in
        // the primary color.
        drawableLocation?.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)
        // The same drawable instance is used as the start icon of both fields.
        manual_entry_from.setCompoundDrawablesWithIntrinsicBounds(drawableLocation, null, null, null)
        manual_entry_to.setCompoundDrawablesWithIntrinsicBounds(drawableLocation, null, null, null)
        // Either background drawable may be null. A missing one is simply left untinted.
        backgroundTextView?.let { DrawableCompat.setTint(it, primaryColor) }
        backgroundLeft?.let { DrawableCompat.setTint(it, primaryColor) }
        manual_entry_co2.setTextColor(primaryColor)
        manual_entry_co2Label.setTextColor(primaryColor)
        // Both fields share one background instance, so any later change to one field's background
        // state shows on both.
        manual_entry_from.background = backgroundTextView
        manual_entry_to.background = backgroundTextView
        // The layout's background for the return date box must be a GradientDrawable, or this cast
        // throws ClassCastException.
        val returnDateBackground = manual_entry_returnDateLayout.background as GradientDrawable
        // The stroke width of 4 is in pixels, so its visible thickness changes with screen
        // density.
        returnDateBackground.setStroke(4, primaryColor)
        returnDateBackground.setColor(ViewUtils.getHighlightColor(context))
        manual_entry_returnDateLayout.background = returnDateBackground
        manual_entry_departureDateLayout.background = backgroundLeft
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the date row does not shift when it
     * is hidden.
     */
    override fun hideReturnDate() {
        manual_entry_returnRemove.visibility = INVISIBLE

    }

    /**
     * Converts all three distances to the display unit, then sets the bar's max, progress and min
     * and writes the distance text. Bar positions are therefore whole miles or kilometres, not the
     * underlying Distance units.
     */
    override fun showDistanceRange(
        minDistance: Distance,
        distance: Distance,
        maxDistance: Distance
    ) {
        // Any unit other than MI is treated as KM, for example a setting added later.
        val unitDistance =
            if (App.distanceUnit == DistanceUnit.MI) DistanceUnit.MI else DistanceUnit.KM
        val minValue = if (unitDistance == DistanceUnit.MI) {
            minDistance.toMiles()
        } else {
            minDistance.kilometers
        }
        val currentDistance = if (unitDistance == DistanceUnit.MI) {
            distance.toMiles()
        } else {
            distance.kilometers
        }
        val maxValue = if (unitDistance == DistanceUnit.MI) {
            maxDistance.toMiles()
        } else {
            maxDistance.kilometers
        }
        // roundToInt rounds half away from zero, so a maximum of 1234.5 km gives a max of 1235,
        // and 1234.4 km gives 1234.
        manual_entry_seekBar.max = maxValue.roundToInt()
        // Setting progress from code still fires onProgressChanged, but with fromUser false, so it
        // does not feed back into the presenter.
        manual_entry_seekBar.progress = currentDistance.roundToInt()
        val distanceResultString = if (unitDistance == DistanceUnit.MI) {
            R.string.number_and_mi
        } else {
            R.string.number_and_km
        }
        Applanga.setText(
            manual_entry_distance, ApplangaStrings.getStringWithArgs(
                context, distanceResultString, if (unitDistance == DistanceUnit.MI) {
                    NumberFormatter.formatWholeNumber(distance.toMiles())
                } else {
                    NumberFormatter.formatWholeNumber(distance.kilometers)
                }
            )
        )
        // SeekBar.setMin exists only from API 26. On older devices the bar always starts at 0, so
        // the user can drag below minDistance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manual_entry_seekBar.min = minValue.roundToInt()
        }

    }

    override fun showReturnDate() {
        manual_entry_returnRemove.visibility = VISIBLE
    }

    override fun showFromName(placeName: CharSequence) {
        Applanga.setText(
            manual_entry_from,
            placeName
        )
    }

    /**
     * Switches the CO2 label and value to the emissions wording and color. This undoes a prior
     * showSavings, so whichever of the two is called last wins.
     */
    override fun showEmissions(emissions: Weight) {
        Applanga.setText(
            manual_entry_co2Label,
            ApplangaStrings.getString(context, R.string.overview_emission_label)
        )
        manual_entry_co2Label.setTextColor(ActivityResourceProvider.emissionsColor)
        // Only LB yields pounds. Every other weight unit is shown in kilograms with the kg string.
        val weightUnit =
            if (App.weightUnit == WeightUnit.LB) WeightUnit.LB else WeightUnit.KG
        val valueResult =
            if (weightUnit == WeightUnit.LB) R.string.number_and_lb else R.string.number_and_kg
        val value =
            if (weightUnit == WeightUnit.LB) emissions.toPounds() else emissions.kg
        val emissionVal = ApplangaStrings.getStringWithArgs(
            context,
            valueResult,
            NumberFormatter.formatAmount(value)
        )
        Applanga.setText(
            manual_entry_co2,
            emissionVal
        )
        manual_entry_co2.setTextColor(ActivityResourceProvider.emissionsColor)
    }

    /**
     * Does nothing without a host activity. The activity must expose supportFragmentManager, which
     * means a FragmentActivity or a subclass of it.
     */
    override fun showResult(distance: Distance, isEmission: Boolean, co2Balance: Weight) {
        ViewUtils.findHostActivity(context)?.apply {
            val fm = supportFragmentManager
            val dialog = ManualEntrySavedDialog.newInstance(distance, co2Balance, isEmission)
            // The listener removes the dialog from the same manager on dismiss. Without it the
            // fragment would stay attached under CONFIRMATION_TAG.
            dialog.withListener(ConfirmationDismissListener(fm, dialog))
            // commitAllowingStateLoss avoids an IllegalStateException when the result arrives
            // after the activity has saved its state. The trade-off is that the dialog can be lost
            // if the activity is then recreated.
            fm.beginTransaction()
                .add(dialog, CONFIRMATION_TAG)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Mirrors showEmissions, with the savings label, color and amount.
     */
    override fun showSavings(savings: Weight) {
        Applanga.setText(
            manual_entry_co2Label,
            ApplangaStrings.getString(context, R.string.overview_savings_label)
        )
        manual_entry_co2Label.setTextColor(ActivityResourceProvider.savingsColor)
        val weightUnit =
            if (App.weightUnit == WeightUnit.LB) WeightUnit.LB else WeightUnit.KG
        val valueResult =
            if (weightUnit == WeightUnit.LB) R.string.number_and_lb else R.string.number_and_kg
        val value =
            if (weightUnit == WeightUnit.LB) savings.toPounds() else savings.kg
        val emissionVal = ApplangaStrings.getStringWithArgs(
            context,
            valueResult,
            NumberFormatter.formatAmount(value)
        )
        Applanga.setText(
            manual_entry_co2,
            emissionVal
        )
        manual_entry_co2.setTextColor(ActivityResourceProvider.savingsColor)
    }

    /**
     * This is a modal alert in the app's alert style. Its single OK button only dismisses it, and
     * any change to the form is left to the user.
     */
    override fun showDistanceTooSmall() {
        // Each Applanga call takes the builder and returns it, so the nesting applies title, then
        // message, then button, before show().
        Applanga.setPositiveButton(
            Applanga.setMessage(
                Applanga.setTitle(
                    AlertDialog.Builder(
                        ContextThemeWrapper(
                            context,
                            R.style.AppTheme_AlertDialogStyle
                        )
                    ),
                    ApplangaStrings.getString(context, R.string.manual_entry_not_so_fast)
                ),
                ApplangaStrings.getString(context, R.string.manual_entry_places_too_close)
            ),
            ApplangaStrings.getString(context, R.string.action_ok),
            TooCloseDismissListener
        )
            .show()
    }

    /**
     * The date goes through formatDate, so today, tomorrow and yesterday show as words instead of
     * a full date.
     */
    override fun showDepartureDate(departureDate: LocalDate) {
        Applanga.setText(
            manual_entry_departureDate,
            formatDate(departureDate)
        )
    }

    /**
     * This has the same title and behaviour as showDistanceTooSmall, but the message asks the user
     * to pick a destination.
     */
    override fun showIncomplete() {
        Applanga.setPositiveButton(
            Applanga.setMessage(
                Applanga.setTitle(
                    AlertDialog.Builder(
                        ContextThemeWrapper(
                            context,
                            R.style.AppTheme_AlertDialogStyle
                        )
                    ),
                    ApplangaStrings.getString(context, R.string.manual_entry_not_so_fast)
                ),
                ApplangaStrings.getString(
                    context,
                    R.string.manual_entry_you_need_to_select_a_destination
                )
            ),
            ApplangaStrings.getString(context, R.string.action_ok),
            SelectDestinationDismissListener
        )
            .show()
    }

    /**
     * DatePickerDialog months are zero-based. The presenter must pass and receive months in the 0
     * to 11 range, and the callback hands its values on unchanged.
     */
    override fun showDepartureDatePicker(year: Int, month: Int, dayOfMonth: Int) {
        val dialog = DatePickerDialog(
            context,
            datePickerTheme,
            { _, cy, cm, cd ->
                presenter.onDepartureDateSet(cy, cm, cd)

            },
            year,
            month,
            dayOfMonth
        )
        dialog.setTitle(ApplangaStrings.getString(context, R.string.manual_entry_departure))
        // The current challenge, if any, limits the departure to its start and end dates. The
        // challenge is read from the database each time the picker opens.
        val confirmedChallenge = findConfirmedChallenge()
        val minDate = confirmedChallenge?.startDate?.let { DateTime(it).toLocalDate() }
        val maxDate = confirmedChallenge?.endDate?.let { DateTime(it).toLocalDate() }
        // Each bound is set on its own, so a challenge with only a start date restricts only the
        // earliest selectable day.
        if (minDate != null) {
            // Joda's toDate gives midnight of that day in the default time zone, and its epoch
            // milliseconds are what DatePicker expects.
            dialog.datePicker.minDate = minDate.toDate().time
        }
        if (maxDate != null) {
            dialog.datePicker.maxDate = maxDate.toDate().time
        }
        dialog.show()
    }

    /**
     * Shows a confirmation alert. Only the positive "add journey" button calls presenter.submit,
     * and cancel just dismisses.
     */
    override fun enableSubmit() {
        Applanga.setNegativeButton(
            Applanga.setPositiveButton(
                Applanga.setMessage(
                    Applanga.setTitle(
                        AlertDialog.Builder(
                            ContextThemeWrapper(
                                context,
                                R.style.AppTheme_AlertDialogStyle
                            )
                        ),
                        ApplangaStrings.getString(
                            context,
                            R.string.add_manual_entry_confirmation_title
                        )
                    ),
                    ApplangaStrings.getString(
                        context,
                        R.string.add_manual_entry_confirmation_message
                    )
                ),
                ApplangaStrings.getString(context, R.string.add_journey),
                { _, _ ->
                    presenter.submit()
                }),
            ApplangaStrings.getString(context, R.string.dialog_cancel),
            CancelDialogDismissListener
        )
            .show()
    }

    /**
     * Unlike the departure picker, this one always sets a minimum date, because the return can
     * never be earlier than the departure.
     */
    override fun showReturnDatePicker(year: Int, month: Int, dayOfMonth: Int) {
        val dialog = DatePickerDialog(
            context,
            datePickerTheme,
            { _, cy, cm, cd ->
                presenter.onReturnDateSet(cy, cm, cd)
            },
            year,
            month,
            dayOfMonth
        )
        val confirmedChallenge = findConfirmedChallenge()
        val confirmedStartDate = confirmedChallenge?.startDate?.let { DateTime(it).toLocalDate() }
        val confirmedEndDate = confirmedChallenge?.endDate?.let { DateTime(it).toLocalDate() }
        // The departure date comes from the presenter each time, so a newly changed departure
        // takes effect the next time the picker opens.
        val departureDate = presenter.getDepartureDate()
        // The return can't be earlier than the departure or the challenge start
        val minDate = if (confirmedStartDate != null && confirmedStartDate.isAfter(departureDate))
            confirmedStartDate else departureDate
        dialog.setTitle(ApplangaStrings.getString(context, R.string.manual_entry_return))
        // For example, a departure on the 10th with a challenge starting on the 12th gives a
        // minimum of the 12th. Without a challenge start, the minimum is the 10th.
        dialog.datePicker.minDate = minDate.toDate().time
        // Only the challenge end can cap the return date. Without a current challenge, any later
        // day can be picked.
        confirmedEndDate?.let {
            dialog.datePicker.maxDate = it.toDate().time
        }
        dialog.show()
    }

    /**
     * The place name arrives already resolved from the presenter and is shown as the to field's
     * text.
     */
    override fun showToName(placeName: CharSequence) {
        Applanga.setText(
            manual_entry_to,
            placeName
        )
    }

    /**
     * Clearing the page filter is the only visible effect here. Form reset, if any, is left to the
     * presenter.
     */
    override fun showSuccess() {
        pageListener?.onFilterCleared()
    }

    /**
     * A null date shows the "tap to add" text and reveals the return switch, and a set date hides
     * the switch.
     */
    override fun showReturnDateValue(returnDate: LocalDate?) {
        Applanga.setText(
            manual_entry_returnDate,
            formatDate(returnDate)
        )
        if (returnDate == null) {
            manual_entry_returnSwitch.visibility = VISIBLE
        } else {
            manual_entry_returnSwitch.visibility = INVISIBLE
        }

    }

    /**
     * The relative words are checked before the pattern. A date two days away falls through to the
     * dd MMMM yyyy pattern, which gives a full month name in the default locale.
     */
    private fun formatDate(date: LocalDate?): String {
        if (date == null) return ApplangaStrings.getString(context, R.string.manual_entry_tap_to_add)
        // Today is read on every call, so a label formatted before midnight is not refreshed until
        // the date is formatted again.
        val today = LocalDate.now()
        val dateString = when (date) {
            today -> ApplangaStrings.getString(context, R.string.today)
            today.plusDays(1) -> ApplangaStrings.getString(context, R.string.tomorrow)
            today.minusDays(1) -> ApplangaStrings.getString(context, R.string.yesterday)
            else -> date.toString(DateTimeFormat.forPattern("dd MMMM yyyy"))
        }
        return dateString
    }

    /**
     * Takes the Places result for the car and public modes. A null place is passed on to the
     * presenter unchanged.
     */
    fun setFrom(place: Place?) {
        presenter.onFromPlaceSelected(place)
    }

    fun setTo(place: Place?) {
        presenter.onToPlaceSelected(place)
    }

    /**
     * These Airport overloads serve the plane mode's airport search. Kotlin picks the overload
     * from the argument's static type, so an untyped null literal is ambiguous here.
     */
    fun setFrom(airport: Airport?) {
        presenter.onFromAirportSelected(airport)
    }

    fun setTo(airport: Airport?) {
        presenter.onToAirportSelected(airport)
    }

    /**
     * An inner class, so it can reach this view's presenter. Only user-driven changes are
     * forwarded, as a Double in the bar's current display unit.
     */
    inner class DistanceSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(
            seekBar: SeekBar?,
            progress: Int,
            fromUser: Boolean
        ) {
            if (fromUser) {
                // This reads the bar's own progress, which equals the progress argument. A null
                // bar falls back to 0.
                presenter.onDistanceSet((seekBar?.progress ?: 0).toDouble())
            }
        }

        /**
         * The presenter is updated on every drag step, so there is nothing to do when tracking
         * starts or stops.
         */
        override fun onStartTrackingTouch(seekbar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {

        }
    }

    /**
     * These three stateless singletons are shared by every dialog that uses them. Each one only
     * dismisses the dialog whose button was pressed.
     */
    private object TooCloseDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    private object SelectDestinationDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    private object CancelDialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    /**
     * A nested class rather than an inner one, so it holds only the manager and the dialog and not
     * this view. It removes exactly the dialog instance it was built with.
     */
    class ConfirmationDismissListener(val manager: FragmentManager, val dialog: ManualEntrySavedDialog) :
        ManualEntrySavedDialog.DismissListener {
        override fun onDismiss() {
            manager.beginTransaction()
                .remove(dialog)
                .commitAllowingStateLoss()
        }
    }

    /**
     * This one value picks the presenter mode, the date picker theme, the accent colors, the CO2
     * label and whether the airport search or the place search opens.
     */
    enum class TransportMode { PLANE, CAR, PUBLIC }

    companion object {
        /**
         * This tag is used when the saved dialog is added. The removal in
         * ConfirmationDismissListener goes by instance, not by this tag.
         */
        private const val CONFIRMATION_TAG = "CONFIRMATION_PROMPT"
    }
}
