/*
 * Turns weights, distances, coin amounts, date intervals and durations into localized display
 * strings, and also holds a few helpers that sum steps or summary totals, check the platform,
 * parse Html and save or load objects as JSON files. Most display functions take a nullable
 * Context and return an empty string, or a pair of empty strings, when the context or the value is
 * null. Weight and distance functions choose pounds or miles versus kilograms or kilometres from a
 * unit parameter that defaults to the app-wide setting on App. The four private date predicates
 * serve only formatDateInterval, which tests them in a fixed order to pick the shortest readable
 * label. Nothing here keeps mutable state between calls.
 */
package com.zenrania.changers.shared.formatting

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.activity.ActivityRecord
import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.Summary
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.HtmlImageGetter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlin.math.absoluteValue
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

object ValueFormatter {

    /**
     * True when the start is day 1 of a month and the end is either day 1 of the next month or the
     * last day of the start's month, so both exclusive and inclusive end dates count; a start on
     * day 1 with an end on day 30 of a 31-day month gives false.
     */
    private fun isFullMonth(startDate: LocalDate, endDate: LocalDate): Boolean {
        return startDate.dayOfMonth == 1 && (startDate.plusMonths(1).isEqual(endDate) || startDate.dayOfMonth()
            .withMaximumValue().isEqual(endDate))
    }

    private fun isSameYear(startDate: LocalDate, endDate: LocalDate): Boolean {
        return startDate.year == endDate.year
    }

    private fun isSameMonth(startDate: LocalDate, endDate: LocalDate): Boolean {
        return startDate.year == endDate.year && startDate.monthOfYear == endDate.monthOfYear
    }

    /**
     * Reads LocalDate.now() in the default zone, so the same pair of dates can give a different
     * answer once the year rolls over.
     */
    private fun isInCurrentYear(startDate: LocalDate, endDate: LocalDate): Boolean {
        val currentYear = LocalDate.now().year
        return startDate.year == currentYear && endDate.year == currentYear
    }

    /**
     * Shows the absolute value with two decimals, so a negative net figure such as -3.456 kg is
     * formatted from 3.456 and the sign is lost.
     */
    fun formatCo2Weight(
        context: Context?,
        weight: Weight?,
        weightUnit: WeightUnit = App.weightUnit,
    ): String {
        return if (context != null && weight != null) {
            if (weightUnit == WeightUnit.LB) {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.number_lb_co2,
                    NumberFormatter.formatTwoDecimals(weight.toPounds().absoluteValue)
                )
            } else {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.number_kg_co2,
                    NumberFormatter.formatTwoDecimals(weight.kg.absoluteValue)
                )
            }
        } else {
            ""
        }
    }


    /**
     * Same unit choice and sign dropping as formatCo2Weight, but the number goes through
     * formatAmount instead of the two-decimal formatter.
     */
    fun formatCo2WeightAmount(
        context: Context?,
        weight: Weight?,
        weightUnit: WeightUnit = App.weightUnit,
    ): String {
        return if (context != null && weight != null) {
            if (weightUnit == WeightUnit.LB) {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.number_lb_co2,
                    NumberFormatter.formatAmount(weight.toPounds().absoluteValue)
                )
            } else {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.number_kg_co2,
                    NumberFormatter.formatAmount(weight.kg.absoluteValue)
                )
            }
        } else {
            ""
        }
    }

    /**
     * Unlike the weight functions, the distance value is passed on without taking its absolute
     * value.
     */
    fun formatDistance(
        context: Context?,
        distance: Distance?,
        distanceUnit: DistanceUnit = App.distanceUnit,
    ): String {
        return if (context != null && distance != null) {
            if (distanceUnit == DistanceUnit.MI) {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.number_and_mi,
                    NumberFormatter.formatAmount(distance.toMiles())
                )
            } else {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.number_and_km,
                    NumberFormatter.formatAmount(distance.kilometers)
                )
            }
        } else {
            ""
        }
    }

    /**
     * First element is the formatted number and second is the unit label, so a caller can lay them
     * out separately; both are empty when the context or the distance is null.
     */
    fun getDistanceParts(
        context: Context?,
        distance: Distance?,
        distanceUnit: DistanceUnit = App.distanceUnit,
    ): Pair<String, String> {
        return if (context != null && distance != null) {
            if (distanceUnit == DistanceUnit.MI) {
                Pair(
                    NumberFormatter.formatAmount(distance.toMiles()),
                    ApplangaStrings.getString(context, R.string.overview_mile_label)
                )
            } else {
                Pair(
                    NumberFormatter.formatAmount(distance.kilometers),
                    ApplangaStrings.getString(context, R.string.overview_km_label)
                )
            }
        } else {
            Pair("", "")
        }
    }

    /**
     * Uses the plain number-and-unit resources, not the CO2 ones, and drops the sign like the
     * other weight formatters.
     */
    fun formatWeightAndUnit(
        context: Context?,
        weight: Weight?,
        weightUnit: WeightUnit = App.weightUnit,
    ): String {
        return if (context != null && weight != null) {
            if (weightUnit == WeightUnit.LB) {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.number_and_lb,
                    NumberFormatter.formatAmount(weight.toPounds().absoluteValue)
                )
            } else {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.number_and_kg,
                    NumberFormatter.formatAmount(weight.kg.absoluteValue)
                )
            }
        } else {
            ""
        }
    }

    /**
     * Weight counterpart of getDistanceParts: number first, pound or kilogram label second.
     */
    fun getWeightParts(
        context: Context?,
        weight: Weight?,
        weightUnit: WeightUnit = App.weightUnit,
    ): Pair<String, String> {
        return if (context != null && weight != null) {
            if (weightUnit == WeightUnit.LB) {
                Pair(
                    NumberFormatter.formatAmount(weight.toPounds().absoluteValue),
                    ApplangaStrings.getString(context, R.string.overview_pound_label)
                )
            } else {
                Pair(
                    NumberFormatter.formatAmount(weight.kg.absoluteValue),
                    ApplangaStrings.getString(context, R.string.overview_kg_label)
                )
            }
        } else {
            Pair("", "")
        }
    }

    /**
     * Checked after isKudosEnabled, so a disabled build or organisation gives false. Otherwise it
     * needs both an organisation entity id and kudosAllSetup set to true; a null flag counts as
     * false.
     */
    val Profile.isKudosAllSetup: Boolean
        get() = if (isKudosEnabled) {
            user.organisationEntity?.id != null && user.kudosAllSetup == true
        } else {
            false
        }
    /**
     * The build flag wins: when it is off, the result is false whatever the organisation settings
     * say, and null settings also give false.
     */
    val Profile.isKudosEnabled: Boolean
        get() = if (BuildConfig.ENABLE_KUDOS) organisation.settings?.recognitionFeature == true else false

    /**
     * Branches are tried top to bottom, so a full month wins over all others, and the year is left
     * out only when both dates fall in the current year. For days 3 and 17 of the same month this
     * year, the interval_s_to_s template gets "3" and "17" followed by the month abbreviation; the
     * same dates in an earlier year also get the year on the end.
     */
    fun formatDateInterval(startDate: LocalDate, endDate: LocalDate): String {
        // Used only by the final branch, for intervals that cross a year boundary.
        val formatter = DateTimeFormat.mediumDate().withLocale(Locale.getDefault())
        return if (isFullMonth(startDate, endDate)) {
            // The month name follows the default locale and its first letter is raised to upper
            // case.
            startDate.toString("MMM yyyy").capitalize()
        } else if (isInCurrentYear(startDate, endDate) && isSameMonth(startDate, endDate)) {
            ApplangaStrings.getStringWithArgs(
                App.context,
                R.string.interval_s_to_s,
                startDate.dayOfMonth.toString(),
                endDate.toString("dd MMM")
            )
        } else if (isSameMonth(startDate, endDate)) {
            ApplangaStrings.getStringWithArgs(
                App.context,
                R.string.interval_s_to_s,
                startDate.dayOfMonth.toString(),
                endDate.toString("dd MMM yyyy")
            )
        } else if (isInCurrentYear(startDate, endDate)) {
            ApplangaStrings.getStringWithArgs(
                App.context,
                R.string.interval_s_to_s,
                startDate.toString("dd MMM"),
                endDate.toString("dd MMM")
            )
        } else if (isSameYear(startDate, endDate)) {
            ApplangaStrings.getStringWithArgs(
                App.context,
                R.string.interval_s_to_s,
                startDate.toString("dd MMM"),
                endDate.toString("dd MMM yyyy")
            )
        } else {
            // This branch does not use the interval resource; it joins two medium-style dates in
            // the default locale with a fixed " - ".
            startDate.toString(formatter) + " - " + endDate.toString(formatter)
        }
    }

    /**
     * Counts walking transactions whose source is not the step counter. Each one is dated in the
     * zone that matches its source, and its amount is added only when that date equals the
     * requested day.
     */
    fun sumWalkingStepsOnDay(day: LocalDate, activities: List<Transaction>): Int {
        var walkingActivities = activities.filter { transaction: Transaction ->
            transaction.transactionTypeId === TransactionType.ACTIVITY_WALKING &&
                    transaction.entity?.sourceId != TrackingSource.STEP_COUNTER.code
        }
        // externally tracked activities are dated in the API time zone
        val externalActivities = walkingActivities.filter { transaction: Transaction ->
            val date =
                transaction.startTime?.let {
                    // A null startTime yields a null date, which never equals day, so such
                    // transactions are left out.
                    DateTime(
                        it,
                        TrackingApi.timeZone
                    ).toLocalDate()
                }
            TrackingSource.fromCode(transaction.entity?.sourceId).isExternal && day == date
        }
        // App-recorded walks are dated in the device's default zone rather than the API zone, so
        // near midnight the same instant can land on a different day than an external one.
        val appActivities = walkingActivities.filter { transaction: Transaction ->
            !TrackingSource.fromCode(transaction.entity?.sourceId).isExternal && day == transaction.startTime?.let { DateTime(it).toLocalDate() }
        }
        // A transaction with no entity or no amount adds 0.
        var externalTotal = externalActivities.sumBy { transaction: Transaction ->
            transaction.entity?.amount ?: 0
        }
        var appTotal = appActivities.sumBy { transaction: Transaction ->
            transaction.entity?.amount ?: 0
        }
        return externalTotal + appTotal
    }

    /**
     * Unlike sumWalkingStepsOnDay, this keeps only step-counter transactions, and it takes both
     * walking and running types.
     */
    fun sumWalkingAndRunningStepsOnDay(day: LocalDate, activities: List<Transaction>): Int {
        val walkingAndRunningActivities = activities.filter { transaction: Transaction ->
            (transaction.transactionTypeId === TransactionType.ACTIVITY_WALKING || transaction.transactionTypeId === TransactionType.ACTIVITY_RUNNING) &&
                    transaction.entity?.sourceId == TrackingSource.STEP_COUNTER.code
        }
        // externally tracked activities are dated in UTC
        val externalActivities = walkingAndRunningActivities.filter { transaction: Transaction ->
            val date = DateTime(transaction.startTime).toDateTime(
                DateTimeZone.UTC
            ).toLocalDate()
            // The source decides whether the UTC date or the device-zone date below is compared
            // with day.
            TrackingSource.fromCode(transaction.entity?.sourceId).isExternal && day == date
        }
        // App-sourced entries use the device default zone, and a null startTime leaves them out.
        val appActivities = walkingAndRunningActivities.filter { transaction: Transaction ->
            !TrackingSource.fromCode(transaction.entity?.sourceId).isExternal && day == transaction.startTime?.let { DateTime(it).toLocalDate() }
        }
        var externalTotal = externalActivities.sumBy { transaction: Transaction ->
            transaction.entity?.amount ?: 0
        }
        var appTotal = appActivities.sumBy { transaction: Transaction ->
            transaction.entity?.amount ?: 0
        }
        // The sum of amounts from both groups; a transaction falls into only one group because the
        // isExternal test is negated.
        return externalTotal + appTotal
    }

    /**
     * Same pattern as isKudosEnabled: the build flag must be on, and missing or null referral
     * settings give false.
     */
    val Profile.isReferralEnabled: Boolean
        get() = if (BuildConfig.INVITE_FRIENDS_ENABLED) organisation.referralSettings?.enabled == true else false

    /**
     * appUrl is placed into the details URL as the package id. setPackage limits the intent to the
     * Play Store app, so starting it throws ActivityNotFoundException when that app is absent.
     */
    fun createPlayStoreIntent(appUrl: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appUrl")
        intent.setPackage("com.android.vending")
        return intent
    }

    fun isWebUrl(text: String?): Boolean {
        // find() matches anywhere in the text, so any string that merely contains a web address
        // returns true; null returns false.
        return if (text != null) Patterns.WEB_URL.matcher(text).find() else false
    }

    /**
     * API level 23 or higher.
     */
    val isMarshmallowOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isPackageInstalled(packagename: String, packageManager: PackageManager): Boolean {
        return try {
            // The returned info is not used; only whether the lookup throws NameNotFoundException
            // decides the result.
            packageManager.getPackageInfo(packagename, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun toSpanned(html: CharSequence): Spanned {
        // Copying into a String drops any spans already on the input, so only its HTML markup is
        // parsed.
        val htmlAsSpanned = StringBuilder(html.length).append(html).toString()
        // Compact mode on API 24 and up; older versions use the single-argument call, which has no
        // mode flag.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            htmlAsSpanned,
            Html.FROM_HTML_MODE_COMPACT
        ) else Html.fromHtml(htmlAsSpanned)
    }

    fun toSpannedWithImages(html: String?, imageParser: HtmlImageGetter): Spanned {
        // Images in img tags are resolved through imageParser, and no tag handler is given, so
        // unknown tags are not handled here.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            html,
            Html.FROM_HTML_MODE_COMPACT,
            imageParser,
            null
        ) else Html.fromHtml(html, imageParser, null)
    }

    /**
     * On API 24 and up, the first entry of the locale list is the primary one; older versions read
     * the single configuration locale.
     */
    fun getCurrentLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val configuration = context.getResources().getConfiguration()
            configuration.getLocales().get(0)
        } else {
            @Suppress("DEPRECATION")
            context.getResources().getConfiguration().locale
        }
    }

    /**
     * Adds the net CO2 in kilograms of every summary whose type is listed. For net values of 1.5
     * and -0.5 the result is 1.0 kg, and a null or empty list gives a zero Weight.
     */
    fun getTotalWeight(summaries: List<Summary>?, activities: List<TransactionType>): Weight {
        val filtered = summaries?.filter { summary -> activities.contains(summary.transactionTypeId) }
        var weightInKg = 0.0
        filtered?.forEach { weightInKg += it.getNetCo2().kg }
        return Weight(weightInKg)
    }

    fun getWeightForType(summaries: List<Summary>?, t: TransactionType): Weight {
        return getTotalWeight(summaries, listOf(t))
    }

    /**
     * The quantity of each matching summary is treated as metres, with null counting as 0, before
     * converting through Distance.fromMeters.
     */
    fun getTotalDistance(summaries: List<Summary>?, activities: List<TransactionType>): Distance {
        val filtered = summaries?.filter { summary -> activities.contains(summary.transactionTypeId) }
        var distanceInMeters = 0.0
        filtered?.forEach { distanceInMeters += it.quantity ?: 0.0 }
        return Distance.fromMeters(distanceInMeters)
    }

    fun getDistanceForType(summaries: List<Summary>?, t: TransactionType): Distance {
        return getTotalDistance(summaries, listOf(t))
    }

    /**
     * Starts from now in the API zone, so an empty collection, or one with only blank createdAt
     * values, yields the day before now. A non-blank value that cannot be parsed makes the
     * DateTime constructor throw, which ends the scan.
     */
    fun getEarliestActivityDate(activities: Collection<ActivityRecord>): DateTime {
        var earliestActivityDate = DateTime.now(TrackingApi.timeZone)

        activities.forEach {
            if (it.createdAt.isNullOrBlank()) {
                return@forEach
            }

            val thisDate = DateTime(it.createdAt, TrackingApi.timeZone)
            if (thisDate.isBefore(earliestActivityDate)) {
                earliestActivityDate = thisDate
            }
        }

        // The result is one day before the earliest record found.
        return earliestActivityDate.minusDays(1)
    }

    /**
     * Each field prints its number, then a space, then its localized word, with a newline only
     * when a later field is also printed. Zero fields are skipped, so a period of 2 days and 3
     * hours prints two lines, one for days and one for hours.
     */
    fun createTimeAgoFormatter(context: Context): PeriodFormatter {
        return PeriodFormatterBuilder()
            .appendYears().appendSuffix(" ")
                .appendSuffix(ApplangaStrings.getString(context, R.string.years_ago))
            .appendSeparatorIfFieldsAfter("\n")
            .appendMonths().appendSuffix(" ")
                .appendSuffix(ApplangaStrings.getString(context, R.string.months_ago))
            .appendSeparatorIfFieldsAfter("\n")
            .appendWeeks().appendSuffix(" ")
                .appendSuffix(ApplangaStrings.getString(context, R.string.weeks_ago))
            .appendSeparatorIfFieldsAfter("\n")
            .appendDays().appendSuffix(" ")
                .appendSuffix(ApplangaStrings.getString(context, R.string.days_ago))
            .appendSeparatorIfFieldsAfter("\n")
            .appendHours().appendSuffix(" ")
                .appendSuffix(ApplangaStrings.getString(context, R.string.hours_ago))
            .appendSeparatorIfFieldsAfter("\n")
            .appendMinutes().appendSuffix(" ")
                .appendSuffix(ApplangaStrings.getString(context, R.string.minutes_ago))
            .appendSeparatorIfFieldsAfter("\n")
            .appendSeconds().appendSuffix(" ")
                .appendSuffix(ApplangaStrings.getString(context, R.string.seconds_ago))
            .printZeroRarelyLast()
            .toFormatter()
    }

    /**
     * Hours and minutes of a journey or activity, e.g. "1 h 05 min"; hours only when non-zero.
     */
    fun createHoursMinutesFormatter(context: Context): PeriodFormatter {
        // The zero and two-digit settings come after the hours field, so they apply only to
        // minutes; zero hours are skipped and minutes are always padded. Fields print as stored,
        // so an unnormalized period of 65 minutes shows "65 min".
        return PeriodFormatterBuilder()
            .appendHours().appendSuffix(" h").appendSeparatorIfFieldsAfter(" ")
            .printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix(" min")
            .toFormatter()
    }

    /**
     * Integer division truncates each unit. For 3,725,000 ms: 3725 s, 62 min, 1 h, and 5 s left
     * over, giving "01:02:05". Hours are not wrapped, so long durations show more than two hour
     * digits.
     */
    fun formatDuration(millis: Long): String {
        var seconds = (millis / 1000).toInt()
        val minutes = seconds / 60
        val hours = minutes / 60
        seconds %= 60
        return java.lang.String.format(
            getCurrentLocale(App.context),
            "%02d:%02d:%02d",
            hours,
            minutes % 60,
            seconds
        )
    }

    /**
     * Integer division truncates, so 1,500 ms gives 1.
     */
    fun DateTime.toUnixSeconds(): Long {
        return this.millis / TimeUnit.SECONDS.toMillis(1)
    }

    /**
     * The plural form comes from the truncated integer while the shown number keeps the fraction,
     * so 1.5 coins picks the plural category for 1.
     */
    fun formatCoins(context: Context?, recoins: Double): String {
        return if (context == null) "" else ApplangaStrings.getQuantityStringWithArgs(
            context,
            R.plurals.s_coin_name,
            recoins.toInt(),
            NumberFormatter.formatAmount(recoins)
        )
    }

    /**
     * Joins the formatted amount and the abbreviation through the s_s template; the context is
     * passed on without a null check.
     */
    fun formatCoinsAbbreviated(context: Context?, recoins: Float): String {
        return ApplangaStrings.getStringWithArgs(
            context,
            R.string.s_s,
            NumberFormatter.formatAmount(recoins),
            ApplangaStrings.getString(context, R.string.recoins_abbreviated)
        )
    }

    /**
     * Truncates toward zero, so 2.9 coins is shown and pluralized as 2.
     */
    fun getCoinAccusativeParts(context: Context, recoins: Double): Pair<String, String> {
        return getCoinAccusativePartsFromInt(context, recoins.toInt())
    }

    /**
     * Uses the accusative plural resource, with the whole number formatted separately as the first
     * element.
     */
    fun getCoinAccusativePartsFromInt(context: Context, recoins: Int): Pair<String, String> {
        return Pair(
            NumberFormatter.formatWholeNumber(recoins),
            ApplangaStrings.getQuantityString(
                context,
                R.plurals.coin_name_akkusativ,
                recoins)
        )
    }

    fun getCoinParts(context: Context?, recoins: Double): Pair<String, String> {
        return getCoinPartsFromInt(context, recoins.toInt())
    }

    /**
     * A null context gives an empty pair; otherwise the number and the nominative plural word.
     */
    fun getCoinPartsFromInt(context: Context?, recoins: Int): Pair<String, String> {
        return if (context == null) {
            Pair("", "")
        } else Pair(
            NumberFormatter.formatWholeNumber(recoins),
            ApplangaStrings.getQuantityString(
                context,
                R.plurals.coin_name,
                recoins)
        )
    }

    /**
     * Abbreviated counterpart that keeps the fractional amount and does not vary the label by
     * quantity.
     */
    fun getCoinAbbreviatedParts(context: Context?, recoins: Float): Pair<String, String> {
        return Pair(
            NumberFormatter.formatAmount(recoins),
            ApplangaStrings.getString(context, R.string.recoins_abbreviated)
        )
    }

    /**
     * Gson writes the object's fields as JSON, and FileWriter replaces any earlier content. Any
     * exception is logged and returns false; true comes only after the flush succeeds.
     */
    fun <T : Serializable> writeToFile(file: File, serializable: T): Boolean {
        AppLogger.logRaw(
            ValueFormatter::class.simpleName + "#serialize",
            "write to file " + file.canonicalPath
        )
        // Kept outside the try so the finally block can close the writer only if it was opened.
        var writer: FileWriter? = null
        return try {
            writer = FileWriter(file)
            val gson = Gson()
            gson.toJson(serializable, writer)
            writer.flush()
            true
        } catch (e: java.lang.Exception) {
            AppLogger.logException(ValueFormatter::class.simpleName + "#serialize", e)
            false
        } finally {
            writer?.close()
            AppLogger.logRaw(ValueFormatter::class.simpleName + "#serialize", "Close writer")
        }
    }

    /**
     * Any exception while opening or parsing is logged and null is returned; a FileReader that
     * fails to open leaves reader null, so nothing is closed.
     */
    inline fun <reified T : Serializable> readFromFile(file: File): T? {
        AppLogger.logRaw(
            ValueFormatter::class.simpleName + "#deserialize",
            "read ${T::class.java} from file " + file.canonicalPath
        )
        var result: T? = null
        var reader: JsonReader? = null
        try {
            val gson = Gson()
            reader = JsonReader(FileReader(file))
            // The anonymous TypeToken subclass records T's full generic type, which is available
            // only because the function is inline with a reified T.
            result = gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        } catch (e: java.lang.Exception) {
            AppLogger.logException(ValueFormatter::class.simpleName + "#deserialize", e)
        } finally {
            reader?.close()
            AppLogger.logRaw(ValueFormatter::class.simpleName + "#deserialize", "Close reader")
        }
        return result
    }

    /**
     * Types without a mapped resource fall back to the enum constant name, which is not localized.
     */
    fun TransactionType.getLocalizedName(context: Context) : String {
        return when(this) {
            TransactionType.ACTIVITY_WALKING -> ApplangaStrings.getString(context, R.string.track_screen_walking)
            TransactionType.ACTIVITY_CYCLING -> ApplangaStrings.getString(context, R.string.track_screen_cycle)
            TransactionType.ACTIVITY_PUBLIC_TRANSPORT -> ApplangaStrings.getString(context, R.string.track_screen_public)
            TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT -> ApplangaStrings.getString(context, R.string.activity_type_regional)
            TransactionType.ACTIVITY_AIRPLANE -> ApplangaStrings.getString(context, R.string.track_screen_plane)
            TransactionType.ACTIVITY_CAR -> ApplangaStrings.getString(context, R.string.track_screen_car)
            TransactionType.ACTIVITY_RUNNING -> ApplangaStrings.getString(context, R.string.activity_type_running)
            else -> this.name
        }
    }
}
