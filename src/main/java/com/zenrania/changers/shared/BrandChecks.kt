/*
 * Answers brand and edition questions by substring checks against a single brand name, and adds
 * fixed feature switches and drawable lookup by name. getBrandName yields the changers constant,
 * so isChangers, isMainBrand and isDefaultBrand are true. The other brand checks, the city
 * editions and isCustomBranding are false.
 */
package com.zenrania.changers.shared

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zenrania.changers.BuildConfig
import java.util.Locale

object BrandChecks {

    const val BRAND_BIELEFELD = "bielefeld"
    const val BRAND_VIENNA = "vienna"
    const val BRAND_VIENNA2 = "vienna2"
    const val BRAND_VIENNA3 = "vienna3"
    const val BRAND_CHANGERS = "changers"
    const val BRAND_ALLIANZ = "allianz"
    const val BRAND_BADKREUZNACH = "badkreuznach"
    const val BRAND_IKKCLASSIC = "ikkclassic"

    /**
     * Returns the brand name as lowercase.
     */
    private fun getBrandName(): String {
        // Lowercasing with Locale.US keeps the checks independent of the device locale.
        return BrandChecks.BRAND_CHANGERS.lowercase(Locale.US)
    }

    /**
     * This is contains, not equality: a name such as vienna2 or vienna3 also makes isVienna true.
     */
    fun isVienna() =
        getBrandName().contains(BRAND_VIENNA)

    fun isVienna2() =
        getBrandName().contains(BRAND_VIENNA2)

    fun isVienna3() =
        getBrandName().contains(BRAND_VIENNA3)

    fun isBielefeld() =
        getBrandName().contains(BRAND_BIELEFELD)

    fun isChangers() =
        getBrandName().contains(BRAND_CHANGERS)

    fun isAllianz() =
        getBrandName().contains(BRAND_ALLIANZ)

    fun isBadkreuznach() =
        getBrandName().contains(BRAND_BADKREUZNACH)

    fun isIkkClassic() =
        getBrandName().contains(BRAND_IKKCLASSIC)

    fun isMainBrand() = isChangers()

    fun isDefaultBrand() = isChangers()

    fun isAlternateBrand() = isBielefeld()

    /**
     * True when any of the three city brands matches; none of them does for the changers name.
     */
    val isCityEdition: Boolean get() = isVienna() || isBielefeld() || isBadkreuznach()

    val isCityEditionV3: Boolean get() = isVienna3()

    // The switches below belong to editions and looks that no brand of this build has.
    val isRegionalEdition: Boolean get() = false
    val isHeroEdition: Boolean get() = false
    val isWithoutPublicTransport: Boolean get() = false
    /**
     * The negation of isChangers, so it is false while the brand name is changers.
     */
    fun isCustomBranding() = !isChangers()
    fun isPartnerBrand() = false
    fun isPartnerEdition() = false
    fun isOwnTeamDetailsOnly() = false
    fun isVouchersHidden() = false
    fun hidesDeviceInfo() = false
    fun hasIntroVideo() = false
    fun supportsRuntastic() = true
    fun useSystemFonts() = false
    fun usesBrandSansFonts() = false
    /**
     * Follows isCityEdition, so it is false with the current brand name.
     */
    fun usesCitySansFonts() = isCityEdition
    fun usesLucidaFonts() = false
    fun usesTetriaFonts() = false
    fun usesReducedTreeLimit() = false

    fun isPrettyRewardPrompts(): Boolean {
        // The value comes from BuildConfig and is fixed per build variant.
        return BuildConfig.PRETTY_REWARD_PROMPTS
    }

    /**
     * A null context gives null. For an unknown name the id is 0, getDrawable throws, and the
     * catch logs the error and returns null.
     */
    fun loadDrawable(context: Context?, id: String): Drawable? {
        return try {
            val resourceId = getResourceId(context, id)
            context?.let { ContextCompat.getDrawable(it, resourceId) }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the identifier of the drawable with the given name.
     *
     * @return 0, if no resource has been found.
     */
    fun getResourceId(context: Context?, id: String): Int {
        return try {
            // The !! turn a null context or resources into an exception caught below, so that case
            // also yields 0.
            context!!.resources!!.getIdentifier(id, "drawable", context.packageName)
        } catch (e: Throwable) {
            0
        }
    }
}
