/*
 * Maps activity kinds to the Android string, colour and drawable resource ids that the UI draws
 * them with. Tracked transport modes are keyed by TransactionType in one map, and custom activity
 * categories are keyed by slug in another. Callers read entries through the find functions and get
 * null when the key is null or has no entry. A separate group of icon getters resolves drawables
 * straight through ContextCompat using their own when-tables rather than the maps, so adding a
 * category means editing both places. Savings and emissions colours are read from the stylesheet
 * registry once, when the object is first initialised.
 */
package com.zenrania.changers.view.shared

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.statistics.CustomCategory
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.customactivities.list.CustomActivityListItem

/**
 * As a Kotlin object this is a single shared instance, and its property initialisers run once on
 * first access. That includes the stylesheet reads below, so any first use of the object can fail
 * if those styles are absent.
 */
object ActivityResourceProvider {

    /**
     * Plain drawable ids exposed for direct use; getActivityIcon reuses voucherIcon for both
     * voucher and lottery transactions.
     */
    @DrawableRes
    val activitiesIcon = R.drawable.stats_activities
    @DrawableRes
    val kudosIcon = R.drawable.stats_kudos
    @DrawableRes
    val referralIcon = R.drawable.stats_referral
    @DrawableRes
    val voucherIcon = R.drawable.stats_vouchers
    /**
     * Points at the same drawable as voucherIcon, so changing one id does not change the other.
     */
    @DrawableRes
    val vouchersStatsIcon = R.drawable.stats_vouchers
    /**
     * Same drawable that getActivityIcon returns for TREE_PLANTED, though that method names the
     * resource directly instead of reading this field.
     */
    @DrawableRes
    val treesIcon = R.drawable.stats_trees

    /**
     * Each Resources is built positionally in this order: name string, background colour, map pin,
     * list icon, progress-bar marker, wheel button. For example,
     * findActivityResources(ACTIVITY_CAR) returns the entry whose colour is R.color.orange_car.
     * Types with no entry here, such as ACTIVITY_RUNNING or KUDOS, give null. The CUSTOM_ACTIVITY
     * and TREE_PLANTED entries fill every field except wheelButton with 0, which is never a valid
     * Android resource id. Passing those fields to ContextCompat or setImageResource would fail or
     * show nothing, so only wheelButton should be read for those two.
     */
    private val activityResourcesByType =
        mapOf(
            TransactionType.ACTIVITY_WALKING to Resources(
                R.string.track_screen_walking,
                R.color.blue_walk,
                R.drawable.ic_marker_walking,
                R.drawable.activity_list_walking,
                R.drawable.stats_walking,
                R.drawable.wheel_walking
            ),
            TransactionType.ACTIVITY_CYCLING to Resources(
                R.string.track_screen_cycle,
                R.color.turquoise_cycling,
                R.drawable.ic_marker_bike,
                R.drawable.activity_list_cycling,
                R.drawable.stats_cycling,
                R.drawable.wheel_cycling
            ),
            TransactionType.ACTIVITY_PUBLIC_TRANSPORT to Resources(
                R.string.track_screen_public,
                R.color.green_public_transport,
                R.drawable.ic_marker_publictransport,
                R.drawable.activity_list_publictransport,
                R.drawable.stats_public_transport,
                R.drawable.wheel_publictransport
            ),
            TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT to Resources(
                R.string.track_screen_long_distance_train,
                R.color.green_long_train,
                R.drawable.ic_marker_publictransport,
                R.drawable.activity_list_distancetrain,
                R.drawable.stats_long_train,
                R.drawable.wheel_publictransport
            ),
            TransactionType.ACTIVITY_AIRPLANE to Resources(
                R.string.track_screen_plane,
                R.color.red_plane,
                R.drawable.ic_marker_flight,
                R.drawable.activity_list_plane,
                R.drawable.stats_plane,
                R.drawable.wheel_plane
            ),
            TransactionType.ACTIVITY_CAR to Resources(
                R.string.track_screen_car,
                R.color.orange_car,
                R.drawable.ic_marker_car,
                R.drawable.activity_list_car,
                R.drawable.stats_car,
                R.drawable.wheel_car
            ),
            TransactionType.CUSTOM_ACTIVITY to Resources(
                0,
                0,
                0,
                0,
                0,
                R.drawable.wheel_custom
            ),
            TransactionType.TREE_PLANTED to Resources(
                0,
                0,
                0,
                0,
                0,
                R.drawable.wheel_tree
            )
        )

    /**
     * Arguments follow the parameter order of CustomActivityTypeResources, so the thirteenth
     * argument is newFeaturedHeader. Only the nutrition entry supplies one
     * (FeaturedHeaderFactory); the rest pass null. Toolbar and status-bar colours are the same
     * resource in every entry. All fifteen arguments are given each time, so none of the data
     * class defaults apply here.
     */
    private val customActivityTypesBySlug = listOf(
        CustomActivityTypeResources(
            "conscious_living",
            R.string.manual_entry_list_sustainability,
            R.color.green_sustainability,
            R.color.green_sustainability,
            R.drawable.wheel_consciousliving,
            R.drawable.activity_list_consciousliving,
            R.drawable.ic_check_white,
            R.string.resources,
            R.string.awareness,
            R.drawable.ic_info,
            R.drawable.ic_info,
            R.drawable.none,
            null,
            R.drawable.sustainability,
            R.drawable.sustainability
        ),
        CustomActivityTypeResources(
            "medical",
            R.string.manual_entry_list_prevention,
            R.color.violet_prevention,
            R.color.violet_prevention,
            R.drawable.wheel_medical,
            R.drawable.activity_list_medical,
            R.drawable.ic_check_white,
            R.string.your_seminars,
            R.string.your_medical_examinations,
            R.drawable.ic_a_sustain,
            R.drawable.ic_info,
            R.drawable.nutrition_hellofresh,
            null,
            R.drawable.prevention,
            R.drawable.prevention
        ),
        CustomActivityTypeResources(
            "nutrition",
            R.string.manual_entry_list_nutrition,
            R.color.green_public_transport,
            R.color.green_public_transport,
            R.drawable.wheel_nutrition,
            R.drawable.activity_list_nutrition,
            R.drawable.ic_check_white,
            R.string.healthy_activities,
            R.string.recipes_of_the_week,
            R.drawable.nutrition_cutlery,
            R.drawable.ic_info,
            R.drawable.none,
            FeaturedHeaderFactory,
            R.drawable.nutritionbg,
            R.drawable.nutritionbg
        ),
        CustomActivityTypeResources(
            "sport",
            R.string.manual_entry_list_sport,
            R.color.blue_changers,
            R.color.blue_changers,
            R.drawable.wheel_sport,
            R.drawable.activity_list_sport,
            R.drawable.ic_check_white,
            R.string.healthy_activities,
            R.string.your_video_courses,
            R.drawable.sport_tv,
            R.drawable.ic_info,
            R.drawable.none,
            null,
            R.drawable.sportbg,
            R.drawable.sportbg
        ),
        CustomActivityTypeResources(
            "safety",
            R.string.work_safety,
            R.color.safety,
            R.color.safety,
            R.drawable.wheel_safety,
            R.drawable.activity_list_safety,
            R.drawable.ic_check_white,
            R.string.second_category,
            R.string.custom_activity_safety,
            R.drawable.activity_list_safety,
            R.drawable.ic_info,
            R.drawable.none,
            null,
            R.drawable.safety_bg,
            R.drawable.safety_bg
        ),
        CustomActivityTypeResources(
            "",
            R.string.custom_activity_a,
            R.color.custom_activity_a,
            R.color.custom_activity_a,
            R.drawable.custom_activity_a_wheelbutton,
            R.drawable.activity_list_custom_a,
            R.drawable.ic_check_white,
            R.string.custom_activity_a_header_text,
            R.string.custom_activity_a_header_text_featured,
            R.drawable.custom_activity_a_info_featured,
            R.drawable.custom_activity_a_info,
            R.drawable.none,
            null,
            R.drawable.custom_activity_a_background_featured,
            R.drawable.custom_activity_a_background
        ),
        CustomActivityTypeResources(
            "",
            R.string.custom_activity_b,
            R.color.custom_activity_b,
            R.color.custom_activity_b,
            R.drawable.custom_activity_b_wheelbutton,
            R.drawable.activity_list_custom_b,
            R.drawable.ic_check_white,
            R.string.custom_activity_b_header_text,
            R.string.custom_activity_b_header_text_featured,
            R.drawable.custom_activity_b_info_featured,
            R.drawable.custom_activity_b_info,
            R.drawable.none,
            null,
            R.drawable.custom_activity_b_background_featured,
            R.drawable.custom_activity_b_background
        ),
        CustomActivityTypeResources(
            "",
            R.string.custom_activity_c,
            R.color.custom_activity_c,
            R.color.custom_activity_c,
            R.drawable.custom_activity_c_wheelbutton,
            R.drawable.activity_list_custom_c,
            R.drawable.ic_check_white,
            R.string.custom_activity_c_header_text,
            R.string.custom_activity_c_header_text_featured,
            R.drawable.custom_activity_c_info_featured,
            R.drawable.custom_activity_c_info,
            R.drawable.none,
            null,
            R.drawable.custom_activity_c_background_featured,
            R.drawable.custom_activity_c_background
        ),
        CustomActivityTypeResources(
            "",
            R.string.custom_activity_d,
            R.color.custom_activity_d,
            R.color.custom_activity_d,
            R.drawable.custom_activity_d_wheelbutton,
            R.drawable.activity_list_custom_d,
            R.drawable.ic_check_white,
            R.string.custom_activity_d_header_text,
            R.string.custom_activity_d_header_text_featured,
            R.drawable.custom_activity_d_info_featured,
            R.drawable.custom_activity_d_info,
            R.drawable.none,
            null,
            R.drawable.custom_activity_d_background_featured,
            R.drawable.custom_activity_d_background
        ),
        CustomActivityTypeResources(
            "",
            R.string.custom_activity_e,
            R.color.custom_activity_e,
            R.color.custom_activity_e,
            R.drawable.custom_activity_e_wheelbutton,
            R.drawable.activity_list_custom_e,
            R.drawable.ic_check_white,
            R.string.custom_activity_e_header_text,
            R.string.custom_activity_e_header_text_featured,
            R.drawable.custom_activity_e_info_featured,
            R.drawable.custom_activity_e_info,
            R.drawable.none,
            null,
            R.drawable.custom_activity_e_background_featured,
            R.drawable.custom_activity_e_background
        ),
        CustomActivityTypeResources(
            "",
            R.string.custom_activity_f,
            R.color.custom_activity_f,
            R.color.custom_activity_f,
            R.drawable.custom_activity_f_wheelbutton,
            R.drawable.activity_list_custom_f,
            R.drawable.ic_check_white,
            R.string.custom_activity_f_header_text,
            R.string.custom_activity_f_header_text_featured,
            R.drawable.custom_activity_f_info_featured,
            R.drawable.custom_activity_f_info,
            R.drawable.none,
            null,
            R.drawable.custom_activity_f_background_featured,
            R.drawable.custom_activity_f_background
        )
    ).map {
        // Pairs each bundle with its slug before building the map. When slugs repeat, toMap keeps
        // the last pair for that key, so entries with equal slugs collapse into one lookup result.
        it.slug to it
    }.toMap()

	/**
	 * Parsed once at object initialisation from the "savings" style of the "color" stylesheet. The
	 * !! throws if that style is missing. The value is an already resolved int colour from
	 * Colour.asInt, not a resource id.
	 */
	val savingsColor = Colour.parse(StylesheetRegistry.getStylesheet("color").getStyle("savings")!!).asInt
    val savingsMarker = R.drawable.savings_marker
    /**
     * This and emissionsOverlay are colour resource ids that still need resolving through a
     * Context, unlike savingsColor and emissionsColor, which are ready-to-use ints.
     */
    val savingsOverlay = R.color.green_public_transport_overlay
    /**
     * Same pattern as savingsColor, using the "emissions" style, and it throws on first access to
     * the object if the style is absent.
     */
    val emissionsColor = Colour.parse(StylesheetRegistry.getStylesheet("color").getStyle("emissions")!!).asInt
    val emissionsOverlay = R.color.red_plane_overlay
    val emissionsMarker = R.drawable.emissions_marker

    /**
     * Returns null for a null category without touching the map. Otherwise it looks the category
     * up by its slug, so an unknown slug also gives null.
     */
    fun findCustomActivityType(customActivityCategory: CustomCategory?): CustomActivityTypeResources? =
        customActivityCategory?.let {
            // Lookup goes only through the slug, so two CustomCategory values with the same slug
            // resolve to the same bundle.
            customActivityTypesBySlug[it.slug]
        }

    /**
     * Same map lookup as findCustomActivityType but taking the raw slug; the parameter is
     * non-null, so there is no early return.
     */
    fun findCustomActivityTypeBySlug(customCategorySlug: String): CustomActivityTypeResources? =
        customActivityTypesBySlug[customCategorySlug]

    /**
     * Null-safe lookup in the transport map; a null type and an unmapped type both yield null.
     */
    fun findActivityResources(activityType: TransactionType?): Resources? =
        activityType?.let { activityResourcesByType[it] }

    /**
     * Returns a string resource id, not text, so callers still resolve it through a Context.
     * GARMIN gives R.string.garmin, and MOTION_TAG gives the automatic tracking label. A null
     * source or any source not listed falls to R.string.null_word instead of throwing.
     */
    @StringRes
    fun getTrackingSourceName(trackingSource: TrackingSource?): Int =
        when (trackingSource) {
            TrackingSource.MANUAL -> R.string.manual_tracking
            TrackingSource.FITBIT -> R.string.fitbit
            TrackingSource.STEP_COUNTER -> R.string.step_counter
            TrackingSource.MISFIT -> R.string.misfit
            TrackingSource.GARMIN -> R.string.garmin
            TrackingSource.GOOGLE_FIT -> R.string.google_fit
            TrackingSource.MOTION_TAG -> R.string.automatic_tracking
            else -> R.string.null_word
        }

	/**
	 * Resolves the list icon directly with a when-table instead of reading
	 * customActivityTypesBySlug. For the five named slugs it yields the same drawable as that
	 * bundle's activityIcon field. An unknown slug returns null.
	 */
	fun getCustomCategoryIcon(context: Context, category: CustomCategory?): Drawable? {
        // Logging happens before the null check, so a null category is still logged, and string
        // concatenation renders it as "null".
        AppLogger.logError(
            this.javaClass.simpleName,
            "Loading resource for " + category
        )
        // Stops early with null so the when below can read category.slug without a null-safe call.
        if (category == null) return null;

        // Custom activity slugs are all empty; only the first of the "" branches can match
        when (category.slug) {
			"safety" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_safety)
            "nutrition" -> return ContextCompat.getDrawable(
                context,
                R.drawable.activity_list_nutrition
            )
            "sport" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_sport)
            "conscious_living" -> return ContextCompat.getDrawable(
                context,
                R.drawable.activity_list_consciousliving
            )
            "medical" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_medical)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_b)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_a)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_c)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_d)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_e)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_f)
            else -> return null
        }
    }

	/**
	 * Same slug-to-drawable table as getCustomCategoryIcon but keyed by a plain, non-null string,
	 * so there is no null guard. For example, "medical" returns activity_list_medical, and any
	 * unlisted slug returns null.
	 */
	fun getSlugIcon(context: Context, slug: String): Drawable? {
        // Logs the requested slug on every call, before any lookup is made.
        AppLogger.logError(
            this.javaClass.simpleName,
            "Loading resource for " + slug
        )

        // Custom activity slugs are all empty; only the first of the "" branches can match
        when (slug) {
			"safety" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_safety)
            "nutrition" -> return ContextCompat.getDrawable(
                context,
                R.drawable.activity_list_nutrition
            )
            "sport" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_sport)
            "conscious_living" -> return ContextCompat.getDrawable(
                context,
                R.drawable.activity_list_consciousliving
            )
            "medical" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_medical)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_a)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_b)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_c)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_d)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_e)
            "" -> return ContextCompat.getDrawable(context, R.drawable.activity_list_custom_f)
            else -> return null
        }
    }

	 /**
	  * Resolves list icons for transaction types directly rather than from
	  * activityResourcesByType. For the six transport types it returns the same drawable as that
	  * map's drawResActivity. It also covers non-travel transactions that the map lacks.
	  */
	 fun getActivityIcon(context: Context, activityType: TransactionType): Drawable? {
        AppLogger.logError(
            this.javaClass.simpleName,
            "Loading resource for " + activityType
        )

        // Written as a statement with an else branch, so any type not listed, including
        // CUSTOM_ACTIVITY and any constant added to TransactionType later, returns null instead of
        // causing a compile error.
        when (activityType) {
			TransactionType.ACTIVITY_WALKING -> return ContextCompat.getDrawable(context, R.drawable.activity_list_walking)
            TransactionType.ACTIVITY_CYCLING -> return ContextCompat.getDrawable(
                context,
                R.drawable.activity_list_cycling
            )
            TransactionType.ACTIVITY_PUBLIC_TRANSPORT -> return ContextCompat.getDrawable(
                context,
                R.drawable.activity_list_publictransport
            )
            TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT -> return ContextCompat.getDrawable(
                context,
                R.drawable.activity_list_distancetrain
            )
            TransactionType.ACTIVITY_AIRPLANE -> return ContextCompat.getDrawable(context, R.drawable.activity_list_plane)
            TransactionType.ACTIVITY_CAR -> return ContextCompat.getDrawable(context, R.drawable.activity_list_car)
            // Running has no entry of its own and shares the walking list icon.
            TransactionType.ACTIVITY_RUNNING -> return ContextCompat.getDrawable(
                context,
                R.drawable.activity_list_walking
            )
            // Voucher and lottery purchases both use voucherIcon, so they look identical in lists.
            TransactionType.VOUCHER_PURCHASED -> return ContextCompat.getDrawable(context, voucherIcon)
            TransactionType.TREE_PLANTED -> return ContextCompat.getDrawable(context, R.drawable.stats_trees)
            TransactionType.LOTTERY_PURCHASED -> return ContextCompat.getDrawable(context, voucherIcon)
            // Referral and kudos use the same drawables as referralIcon and kudosIcon but name the
            // resources directly.
            TransactionType.USER_REFERRAL -> return ContextCompat.getDrawable(context, R.drawable.stats_referral)
            TransactionType.KUDOS -> return ContextCompat.getDrawable(context, R.drawable.stats_kudos)
            else -> return null
        }
    }

	/**
	 * Builds a new list on every call. The five named slugs come first, followed by the remaining
	 * entries, and this order is the one getVisibleCategorySlugs keeps.
	 */
	fun getCustomCategorySlugs(): List<String> {
        return listOf(
            "safety",
            "sport",
            "conscious_living",
            "medical",
            "nutrition",
            "",
            "",
            "",
            "",
            "",
            ""
        )
    }

    /**
     * Keeps the input order and drops entries rather than reordering them. Each named slug
     * survives only when its BuildConfig flag, fixed at build time, is true. Any other entry
     * survives only if it is not blank. For example, with ENABLE_SPORT true and the other four
     * flags false, only "sport" remains among the named slugs.
     */
    fun getVisibleCategorySlugs(): List<String> {
        return getCustomCategorySlugs()
            .filter {
                // Matches on exact slug strings, so a slug added to getCustomCategorySlugs without
                // a branch here is filtered by the blank check alone.
                when (it) {
                    "safety" -> BuildConfig.ENABLE_WORK_SAFETY
                    "sport" -> BuildConfig.ENABLE_SPORT
                    "conscious_living" -> BuildConfig.ENABLE_CONSCIOUS_LIVING
                    "medical" -> BuildConfig.ENABLE_MEDICAL_PREVENTION
                    "nutrition" -> BuildConfig.ENABLE_HEALTHY_NUTRITION
                    else -> it.isNotBlank()
                }
            }
    }

    /* Data classes */

    data class Resources(
        val nameOfTrack: Int,
        val colorBackground: Int,
        val drawResPin: Int,
        val drawResActivity: Int,
        val progressBarMarker: Int,
        @DrawableRes val wheelButton: Int
    )

    /**
     * Holds every resource a custom category screen needs, keyed by slug. Defaults apply only to
     * trailing parameters that a caller leaves out. newFeaturedHeader is a factory invoked with a
     * Context to build a list item on demand, and it is null when the category has no featured
     * header.
     */
    data class CustomActivityTypeResources(
        val slug: String,
        @StringRes val name: Int,
        @ColorRes val toolbarColor: Int,
        @ColorRes val statusBarColor: Int,
        @DrawableRes val wheelButton: Int,
        @DrawableRes val activityIcon: Int,
        @DrawableRes val checkIcon: Int,
        @StringRes val headerText: Int,
        @StringRes val featuredHeaderText: Int = R.string.empty,
        @DrawableRes val featuredInfoIcon: Int = R.drawable.ic_info,
        @DrawableRes val infoIcon: Int = R.drawable.ic_info,
        @DrawableRes val featuredHeaderIcon: Int = R.drawable.none,
        val newFeaturedHeader: ((context: Context) -> CustomActivityListItem)? = null,
        @DrawableRes val backgroundFeatured: Int = R.drawable.none,
        @DrawableRes val backgroundNotFeatured: Int = R.drawable.none
    )

    /**
     * Declared as an object implementing the function type so that it can be stored directly in
     * newFeaturedHeader. It holds no state, so one instance serves every call.
     */
    private object FeaturedHeaderFactory : (Context) -> CustomActivityListItem {
        override fun invoke(context: Context): CustomActivityListItem =
            if (BrandChecks.isMainBrand())
                /**
                 * Builds a featured item in three steps. The title is fetched as a string. The
                 * partner-name string is fetched next and passed as the format argument of
                 * R.string.in_collaboration_with. A drawable comes last, and
                 * ContextCompat.getDrawable may return null for it.
                 */
                CustomActivityListItem.featured(
                    ApplangaStrings.getString(context, R.string.recipes_of_the_week),
                    ApplangaStrings.getStringWithArgs(
                        context,
                        R.string.in_collaboration_with,
                        ApplangaStrings.getString(context, R.string.hellofresh)
                    ),
                    ContextCompat.getDrawable(context, R.drawable.nutrition_hellofresh)
                )
            else
                CustomActivityListItem.header(
                    ApplangaStrings.getString(context, R.string.recipes_of_the_week)
                )
    }
}
