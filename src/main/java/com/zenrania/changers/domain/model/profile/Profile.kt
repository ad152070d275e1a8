/*
 * Profile pairs a user with their organisation and takes its identity from the user's id. It
 * hand-writes equals, hashCode, toString, component functions and copy, so it acts like a data
 * class whose equality rests on that id alone. Nested data classes hold the user, organisation,
 * referral, wallet and settings fields, and nearly all of those fields are nullable. The
 * organisation builds its policy, terms and FAQ links from its public URL and a language code, and
 * returns null when no URL is set.
 */
package com.zenrania.changers.domain.model.profile

import com.zenrania.changers.identity.Identifiable
import com.zenrania.changers.domain.model.kudos.OrganisationEntity

class Profile (
    val user: User,
    val organisation: Organisation
): Identifiable {

    /**
     * Delegates to user.id, so two profiles with the same user id but different organisations
     * count as equal.
     */
    override val id: Long get() = user.id

    data class User(
        val id: Long,
        val firstname: String?,
        val lastname: String?,
        val email: String?,
        val isAdmin: Boolean?,
        val organisationId: Long?,
        val createdAt: String?,
        val verified: Boolean?,
        val image: String?,
        val recoins: Double?,
        val visible: Boolean?,
        val about: String?,
        val backgroundImage: String?,
        val publicProfileVisible: Boolean?,
        val referralLink: ReferralLink?,
        val organisationEntity: OrganisationEntity?,
        val organisationArea: OrganisationEntity.OrganisationArea?,
        val companyEmail: String?,
        val companyEmailVerified: Boolean?,
        val wallets: List<Wallet>?,
        val kudosAllSetup: Boolean? = null
    ) {
        // The organisation set-up screens read the company email under these names: an entered
        // address awaits verification, and a verified one leads on to the consent screen.
        val organisationCode: String? get() = companyEmail
        /**
         * Returns null when the verification state is unknown, so callers must handle null apart
         * from false.
         */
        fun isConsentRequired(): Boolean? = companyEmailVerified
    }

    data class Organisation(
        val id: Long,
        val displayName: String?,
        val name: String?,
        val accountTypeId: AccountType?,
        val publicUrl: String?,
        val passphrase: String?,
        val isGlobal: Boolean?,
        val logo: String?,
        val marketplaceEnabled: Boolean?,
        val regex: List<String>?,
        val inGroup: Boolean?,
        val description: String?,
        val referralSettings: ReferralSettings?,
        val settings: OrganisationSettings?,
    ) {
        /**
         * A null or blank publicUrl gives null instead of a link; otherwise langCode "en" yields
         * "<publicUrl>/privacy-policy?language=en".
         */
        fun getPrivacyPolicyUrl(langCode: String): String? {
            if (publicUrl.isNullOrBlank()) {
                return null
            }
            return "$publicUrl/privacy-policy?language=$langCode"
        }

        /**
         * Follows the same null rule as the privacy link, and only the path segment differs.
         */
        fun getTermsOfServiceUrl(langCode: String): String? {
            if (publicUrl.isNullOrBlank()) {
                return null
            }
            return "$publicUrl/terms-of-service?language=$langCode"
        }

        fun getFaqUrl(langCode: String): String? {
            if (publicUrl.isNullOrBlank()) {
                return null
            }
            return "$publicUrl/faq?language=$langCode"
        }

        // Falls back to the name when the display name is blank, and to "" when both are missing
        fun getDisplayNameOrName(): String {
            // For example, displayName "  " with name "Acme" gives "Acme", while displayName "  "
            // with name null falls through to "".
            return displayName.let { displayName ->
                if (displayName.isNullOrBlank().not()) {
                    displayName
                } else name
            } ?: ""
        }

        enum class AccountType(val id: Long) {
            BASIC(1), PRO(2), ENTERPRISE(3);

            companion object {
                /**
                 * Returns null for any id other than 1, 2 or 3 instead of throwing.
                 */
                fun fromId(id: Long): AccountType? {
                    return values().firstOrNull { it.id == id }
                }
            }
        }
    }

    data class ReferralLink(
        val link: String?,
        val path: String?,
        val qrCode: String?
    )

    data class Wallet(
        val id: Long,
        val recoins: Double,
        val type: String
    ) {
        companion object {
            /**
             * These are the expected values of Wallet.type, which is a plain String, so other
             * values are not rejected here.
             */
            const val PRIVATE_WALLET_TYPE = "recoins"
            const val COMPANY_WALLET_TYPE = "recognition"
        }
    }

    data class ReferralSettings(
        val rewardTypeId: Long?,
        val rewardQuantity: Int?,
        val referrals: Int?,
        val enabled: Boolean?
    )

    data class OrganisationSettings(
        val recognitionFeature: Boolean = false
    )

    // Profiles are identified by their user's id only
    override fun hashCode(): Int {
        return user.id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Compares ids only, matching hashCode, so a profile with an updated user or organisation
        // still equals the old one and replaces nothing in a set.
        return other is Profile && other.id == id
    }

    override fun toString() = "Profile(user=$user, organisation=$organisation)"

    operator fun component1() = user

    operator fun component2() = organisation

    /**
     * Mirrors a data-class copy, and the result equals the original unless the user id changes.
     */
    fun copy(
        user: User = this.user,
        organisation: Organisation = this.organisation
    ) = Profile(
        user = user,
        organisation = organisation
    )

    companion object {
        const val MIN_PASSWORD_LENGTH = 8
    }
}
