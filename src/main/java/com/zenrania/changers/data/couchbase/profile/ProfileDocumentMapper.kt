/*
 * Converts a Profile, made of a user part and an organisation part, to and from a single flat
 * Couchbase Lite document keyed by the string constants in the companion object. toEntity reads
 * scalar fields straight off the document and hands nested values (wallets, referral link,
 * referral settings, organisation entity and area) to private read helpers, which return null when
 * their key is absent. setEntity mirrors this with write helpers that build a fresh
 * MutableDictionary or MutableArray for each nested value. Most nullable fields use a
 * set-or-remove pattern so that a null clears the stored key, but a few are written only when
 * present. The class reports the fixed type name "Profile" to its base repository through
 * entityType.
 */
package com.zenrania.changers.data.couchbase.profile

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.kudos.OrganisationEntity
import com.zenrania.changers.domain.model.profile.Profile
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableArray
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * Adds Profile-specific conversion in both directions to CouchbaseRepository; user and
 * organisation fields share the top level of one document, so two constants with the same string
 * value would overwrite each other.
 */
class ProfileDocumentMapper(database: Database) : CouchbaseRepository<Profile>(database) {

    /**
     * Top-level field names plus the inner names used inside nested dictionaries; changing a value
     * makes documents written under the old name read back as absent or as defaults.
     */
    companion object {
        const val DOCUMENT_ID_KEY = "_id"

        const val USER_FIRST_NAME_KEY = "USER_FIRST_NAME"
        const val USER_LAST_NAME_KEY = "USER_LAST_NAME"
        const val USER_EMAIL_KEY = "USER_EMAIL"
        const val USER_IS_ADMIN_KEY = "USER_IS_ADMIN"
        const val USER_ORGANISATION_ID_KEY = "USER_ORGANISATION_ID"
        const val USER_CREATED_AT_KEY = "USER_CREATED_AT"
        const val USER_IS_VERIFIED_KEY = "USER_IS_VERIFIED"
        const val USER_IMAGE_URL_KEY = "USER_IMAGE_URL"
        const val USER_RECOINS_KEY = "USER_RECOINS"
        const val USER_VISIBLE_KEY = "USER_VISIBLE"
        const val USER_ABOUT_KEY = "USER_ABOUT"
        const val BACKGROUND_IMAGE_KEY = "BACKGROUND_IMAGE"
        const val ORGANISATION_ENTITY_KEY = "ORGANISATION_ENTITY"
        const val ORGANISATION_ENTITY_ID_KEY = "ORGANISATION_ENTITY_ID"
        const val ORGANISATION_ENTITY_NAME_KEY = "ORGANISATION_ENTITY_NAME"
        const val ORGANISATION_ENTITY_SETTINGS_KUDOSENABLED_KEY =
            "ORGANISATION_ENTITY_SETTINGS_KUDOSENABLED"
        const val ORGANISATION_AREA_KEY = "ORGANISATION_AREA"
        const val ORGANISATION_AREA_ID_KEY = "ORGANISATION_AREA_ID"
        const val ORGANISATION_AREA_NAME_KEY = "ORGANISATION_AREA_NAME"
        const val COMPANY_EMAIL_KEY = "COMPANY_EMAIL"
        const val COMPANY_EMAIL_VERIFIED_KEY = "COMPANY_EMAIL_VERIFIED"
        const val KUDOS_ALL_SETUP_KEY = "KUDOS_ALL_SETUP"
        const val REFERRAL_SETTINGS_KEY = "REFERRAL_SETTINGS"

        const val ORGANISATION_ID_KEY = "ORGANISATION_ID"
        const val ORGANISATION_NAME_KEY = "ORGANISATION_NAME"
        const val ORGANISATION_DISPLAY_NAME_KEY = "ORGANISATION_DISPLAY_NAME"
        const val ORGANISATION_ACCOUNT_TYPE_ID_KEY = "ORGANISATION_ACCOUNT_TYPE_ID"
        const val ORGANISATION_TREE_PLANTING_ID_KEY = "ORGANISATION_TREE_PLANTING_ID"
        const val ORGANISATION_DONATION_ID_KEY = "ORGANISATION_DONATION_ID"
        const val ORGANISATION_PUBLIC_URL_KEY = "ORGANISATION_PUBLIC_URL"
        const val ORGANISATION_PASSPHRASE_KEY = "ORGANISATION_PASSPHRASE"
        const val ORGANISATION_IS_GLOBAL_KEY = "ORGANISATION_IS_GLOBAL"
        const val ORGANISATION_LOGO_KEY = "ORGANISATION_LOGO"
        const val ORGANISATION_IS_MARKETPLACE_ENABLED_KEY =
            "ORGANISATION_IS_MARKETPLACE_ENABLED"
        const val ORGANISATION_IS_GROUP_KEY = "ORGANISATION_IS_GROUP"
        const val ORGANISATION_DESCRIPTION_KEY = "ORGANISATION_DESCRIPTION"
        const val ORGANISATION_SETTINGS_RECOGNITION_KEY =
            "ORGANISATION_SETTINGS_RECOGNITION"

        const val WALLETS_KEY = "WALLETS"
        const val WALLET_ID_KEY = "WALLET_ID"
        const val WALLET_TYPE_KEY = "WALLET_TYPE"
        const val WALLET_RECOINS_KEY = "WALLET_RECOINS"

        const val ORGANISATION_REGEXES_KEY = "ORGANISATION_REGEXES"

        const val REFERRAL_SETTINGS_TYPE_ID_KEY = "REFERRAL_SETTINGS_TYPE_ID"
        const val REFERRAL_SETTINGS_REWARD_QUANTITY_KEY =
            "REFERRAL_SETTINGS_REWARD_QUANTITY"
        const val REFERRAL_SETTINGS_REFERRALS_KEY = "REFERRAL_SETTINGS_REFERRALS"
        const val REFERRAL_SETTINGS_ENABLED_KEY = "REFERRAL_SETTINGS_ENABLED"

        const val REFERRAL_LINK_KEY = "REFERRAL_LINK"
        const val REFERRAL_LINK_PATH_KEY = "REFERRAL_LINK_PATH"
        const val REFERRAL_LINK_LINK_KEY = "REFERRAL_LINK_LINK"
        const val REFERRAL_LINK_QRCODE_KEY = "REFERRAL_LINK_QRCODE"

        const val PUBLIC_PROFILE_VISIBLE_KEY = "PUBLIC_PROFILE_VISIBLE"
    }

    private val tableName = "Profile"

    /**
     * Returns the constant "Profile" for the base class; it does not depend on the document
     * contents.
     */
    override val entityType: String get() {
        return tableName
    }

    /**
     * Builds the user part, then the organisation part, from the same document. Plain Couchbase
     * Lite getters return 0, 0.0, false or null for a missing key, so those fields cannot tell
     * absence from a stored default. Fields that must stay distinguishable go through
     * readOptionalFromDocument or the nested read helpers.
     */
    override fun Document.toEntity(): Profile {
        val user = Profile.User(
            id = getLong(DOCUMENT_ID_KEY),
            firstname = getString(USER_FIRST_NAME_KEY),
            lastname = getString(USER_LAST_NAME_KEY),
            email = getString(USER_EMAIL_KEY),
            isAdmin = getBoolean(USER_IS_ADMIN_KEY),
            organisationId = getLong(USER_ORGANISATION_ID_KEY),
            // Creation time is stored as epoch millis and exposed as an ISO-8601 string in UTC
            createdAt = DateTime(
                getLong(USER_CREATED_AT_KEY),
                DateTimeZone.UTC
            ).toString(ISODateTimeFormat.dateTimeNoMillis()),
            verified = getBoolean(USER_IS_VERIFIED_KEY),
            image = getString(USER_IMAGE_URL_KEY),
            recoins = getDouble(USER_RECOINS_KEY),
            visible = getBoolean(USER_VISIBLE_KEY),
            publicProfileVisible = getBoolean(PUBLIC_PROFILE_VISIBLE_KEY),
            about = getString(USER_ABOUT_KEY),
            backgroundImage = getString(BACKGROUND_IMAGE_KEY),
            referralLink = readReferralLink(REFERRAL_LINK_KEY),
            organisationEntity = readOrganisationEntity(ORGANISATION_ENTITY_KEY),
            organisationArea = readOrganisationArea(ORGANISATION_AREA_KEY),
            companyEmail = readOptionalFromDocument(
                COMPANY_EMAIL_KEY,
                this::getString
            ),
            companyEmailVerified = readOptionalFromDocument(
                COMPANY_EMAIL_VERIFIED_KEY,
                this::getBoolean
            ),
            wallets = readWallets(WALLETS_KEY),
            kudosAllSetup = readOptionalFromDocument(KUDOS_ALL_SETUP_KEY, this::getBoolean)
        )

        // The result of AccountType.fromId is asserted non-null, so an unknown stored id throws a
        // NullPointerException here. A missing key also reaches fromId, as 0, because getLong
        // returns 0 for an absent key.
        val organisation = Profile.Organisation(
            id = getLong(ORGANISATION_ID_KEY),
            displayName = getString(ORGANISATION_DISPLAY_NAME_KEY),
            name = getString(ORGANISATION_NAME_KEY),
            accountTypeId = Profile.Organisation.AccountType.fromId(
                getLong(
                    ORGANISATION_ACCOUNT_TYPE_ID_KEY
                )
            )!!,
            publicUrl = getString(ORGANISATION_PUBLIC_URL_KEY),
            passphrase = getString(ORGANISATION_PASSPHRASE_KEY),
            isGlobal = getBoolean(ORGANISATION_IS_GLOBAL_KEY),
            logo = getString(ORGANISATION_LOGO_KEY),
            marketplaceEnabled = getBoolean(ORGANISATION_IS_MARKETPLACE_ENABLED_KEY),
            regex = getStringArray(ORGANISATION_REGEXES_KEY),
            inGroup = getBoolean(ORGANISATION_IS_GROUP_KEY),
            description = readOptionalFromDocument(
                ORGANISATION_DESCRIPTION_KEY,
                this::getString
            ),
            referralSettings = readReferralSettings(REFERRAL_SETTINGS_KEY),
            settings = readOptionalFromDocument(
                ORGANISATION_SETTINGS_RECOGNITION_KEY,
                this::getBoolean
            )?.let {
                // The recognition flag is wrapped only when readOptionalFromDocument yields a
                // value; otherwise settings stays null.
                Profile.OrganisationSettings(it)
            },
        )

        return Profile(
            user = user,
            organisation = organisation
        )
    }

    /**
     * Writes into the receiver and returns it. The pattern `value?.let { set... } ?: remove(key)`
     * relies on MutableDocument setters returning the document, never null, so the remove branch
     * runs only when the value itself is null. The user keys and organisation keys do not overlap,
     * so the two blocks can run in either order.
     */
    override fun MutableDocument.setEntity(entity: Profile): MutableDocument {
        entity.user.also { user ->
            setLong(DOCUMENT_ID_KEY, user.id)
            // These setters take the values as they are; no null branch is used for them here.
            setString(USER_FIRST_NAME_KEY, user.firstname)
            setString(USER_LAST_NAME_KEY, user.lastname)
            setString(USER_EMAIL_KEY, user.email)
            setBoolean(USER_IS_ADMIN_KEY, user.isAdmin == true)
            // The string must match dateTimeNoMillis (whole seconds plus an offset), or
            // DateTime.parse throws. Because toEntity formats without milliseconds, a stored 1500
            // ms reads back as a string for second 1, and writing that entity stores 1000 ms.
            setLong(
                USER_CREATED_AT_KEY,
                DateTime.parse(
                    user.createdAt,
                    ISODateTimeFormat.dateTimeNoMillis()
                ).millis
            )
            setBoolean(USER_IS_VERIFIED_KEY, user.verified == true)
            user.image?.let { setString(USER_IMAGE_URL_KEY, it) }
                ?: remove(USER_IMAGE_URL_KEY)
            user.recoins?.let { setDouble(USER_RECOINS_KEY, it) }
                ?: remove(USER_RECOINS_KEY)
            // organisationId, publicProfileVisible, backgroundImage and wallets are written only
            // when non-null, and a null leaves any value already in the document untouched. On the
            // read side, organisationId comes back as 0 when the key was never written.
            user.organisationId?.also { setLong(USER_ORGANISATION_ID_KEY, it) }
            user.visible?.let { setBoolean(USER_VISIBLE_KEY, it) }
                ?: remove(USER_VISIBLE_KEY)
            user.about?.let { setString(USER_ABOUT_KEY, it) } ?: remove(USER_ABOUT_KEY)
            user.publicProfileVisible?.also {
                setBoolean(
                    PUBLIC_PROFILE_VISIBLE_KEY,
                    it
                )
            }
            user.backgroundImage?.also { setString(BACKGROUND_IMAGE_KEY, it) }
            // writeReferralLink returns Unit, but `also` yields the non-null link, so remove runs
            // only when referralLink is null.
            user.referralLink?.also {
                writeReferralLink(REFERRAL_LINK_KEY, it)
            } ?: remove(REFERRAL_LINK_KEY)
            // Same set-or-remove rule for the nested organisation entity: a null drops the whole
            // dictionary.
            user.organisationEntity
                ?.also {
                    writeOrganisationEntity(
                        ORGANISATION_ENTITY_KEY,
                        it
                    )
                }
                ?: remove(ORGANISATION_ENTITY_KEY)
            user.organisationArea?.also {
                writeOrganisationArea(
                    ORGANISATION_AREA_KEY,
                    it
                )
            } ?: remove(ORGANISATION_AREA_KEY)
            user.companyEmail?.let { setString(COMPANY_EMAIL_KEY, it) }
                ?: remove(COMPANY_EMAIL_KEY)
            user.companyEmailVerified?.let { setBoolean(COMPANY_EMAIL_VERIFIED_KEY, it) }
                ?: remove(COMPANY_EMAIL_VERIFIED_KEY)
            user.kudosAllSetup?.let { setBoolean(KUDOS_ALL_SETUP_KEY, it) } ?: remove(KUDOS_ALL_SETUP_KEY)
            // An empty list writes an empty array, and readWallets returns that as an empty list,
            // not null.
            user.wallets?.also {
                writeWallets(WALLETS_KEY, it)
            }
        }
        // The organisation id and name are always written; the other fields follow the same null
        // rules as the user part.
        entity.organisation.also { organisation ->
            setLong(ORGANISATION_ID_KEY, organisation.id)
            organisation.displayName?.let { setString(ORGANISATION_DISPLAY_NAME_KEY, it) }
                ?: remove(ORGANISATION_DISPLAY_NAME_KEY)
            setString(ORGANISATION_NAME_KEY, organisation.name)
            // The enum is stored by its numeric id. A null accountTypeId keeps any earlier value,
            // and toEntity needs a value that fromId can resolve.
            organisation.accountTypeId?.also { setLong(ORGANISATION_ACCOUNT_TYPE_ID_KEY, it.id) }
            organisation.publicUrl?.let { setString(ORGANISATION_PUBLIC_URL_KEY, it) }
                ?: remove(ORGANISATION_PUBLIC_URL_KEY)
            organisation.passphrase?.let { setString(ORGANISATION_PASSPHRASE_KEY, it) }
                ?: remove(ORGANISATION_PASSPHRASE_KEY)
            setBoolean(ORGANISATION_IS_GLOBAL_KEY, organisation.isGlobal == true)
            organisation.logo?.let { setString(ORGANISATION_LOGO_KEY, it) }
                ?: remove(ORGANISATION_LOGO_KEY)
            setBoolean(ORGANISATION_IS_MARKETPLACE_ENABLED_KEY, organisation.marketplaceEnabled == true)
            organisation.regex
                ?.also {
                    setStringArray(
                        ORGANISATION_REGEXES_KEY,
                        it
                    )
                }
                ?: remove(ORGANISATION_REGEXES_KEY)
            organisation.inGroup?.let { setBoolean(ORGANISATION_IS_GROUP_KEY, it) }
                ?: remove(ORGANISATION_IS_GROUP_KEY)
            organisation.description?.let { setString(ORGANISATION_DESCRIPTION_KEY, it) }
                ?: remove(ORGANISATION_DESCRIPTION_KEY)
            // writeReferralSettings returns the document through `also`, which is non-null, so
            // remove runs only for null settings.
            organisation.referralSettings
                ?.let { writeReferralSettings(REFERRAL_SETTINGS_KEY, it) }
                ?: remove(REFERRAL_SETTINGS_KEY)
            // Only the recognitionFeature flag of the settings object is persisted; toEntity
            // rebuilds OrganisationSettings from that one boolean.
            organisation.settings?.let {
                setBoolean(
                    ORGANISATION_SETTINGS_RECOGNITION_KEY,
                    it.recognitionFeature
                )
            } ?: remove(ORGANISATION_SETTINGS_RECOGNITION_KEY)
        }
        return this
    }

    /**
     * Returns null when the key is absent, or present but not an array, and an empty list for an
     * empty array. Elements that are not dictionaries are skipped. A wallet without a type throws
     * because of the `!!`, while a missing id or recoins reads as 0 or 0.0.
     */
    private fun Document.readWallets(key: String): List<Profile.Wallet>? {
        return if (contains(key)) {
            getArray(key)?.let { array ->
                mutableListOf<Profile.Wallet>().also { list ->
                    repeat(array.count()) { i ->
                        array.getDictionary(i)?.also {
                            list.add(
                                Profile.Wallet(
                                    id = it.getLong(WALLET_ID_KEY),
                                    recoins = it.getDouble(WALLET_RECOINS_KEY),
                                    type = it.getString(WALLET_TYPE_KEY)!!
                                )
                            )
                        }
                    }
                }
            }
        } else null
    }

    /**
     * Replaces the stored array as a whole and keeps list order: two wallets become dictionaries
     * at indices 0 and 1, each holding id, type and recoins.
     */
    private fun MutableDocument.writeWallets(key: String, wallets: List<Profile.Wallet>) {
        setArray(key, MutableArray().also {
            wallets.forEach { wallet ->
                it.addDictionary(
                    MutableDictionary().apply {
                        setLong(WALLET_ID_KEY, wallet.id)
                        setString(WALLET_TYPE_KEY, wallet.type)
                        setDouble(WALLET_RECOINS_KEY, wallet.recoins)
                    }
                )
            }
        })
    }

    /**
     * Null when the key is missing or not a dictionary. Otherwise each of the four inner fields is
     * read through readOptionalFromDictionary with the matching typed getter.
     */
    private fun Document.readReferralSettings(key: String): Profile.ReferralSettings? {
        return if (contains(key)) {
            getDictionary(key)?.let {
                Profile.ReferralSettings(
                    rewardTypeId = it.readOptionalFromDictionary(REFERRAL_SETTINGS_TYPE_ID_KEY, it::getLong),
                    rewardQuantity = it.readOptionalFromDictionary(REFERRAL_SETTINGS_REWARD_QUANTITY_KEY, it::getInt),
                    referrals = it.readOptionalFromDictionary(REFERRAL_SETTINGS_REFERRALS_KEY, it::getInt),
                    enabled = it.readOptionalFromDictionary(REFERRAL_SETTINGS_ENABLED_KEY, it::getBoolean)
                )
            }
        } else null
    }


    /**
     * `= also` returns the document. Inside, the inner `also` shadows `it`: the outer `it` is the
     * document and the inner `it` is the new dictionary. Because the dictionary is new, a field
     * that is null on this write disappears from the stored value instead of keeping its old one.
     */
    private fun MutableDocument.writeReferralSettings(
        key: String,
        referralSettings: Profile.ReferralSettings
    ) = also {
        it.setDictionary(key, MutableDictionary().also {
            referralSettings.rewardTypeId?.also { typeId ->
                it.setLong(REFERRAL_SETTINGS_TYPE_ID_KEY, typeId)
            }
            referralSettings.referrals?.also { referrals ->
                it.setInt(REFERRAL_SETTINGS_REFERRALS_KEY, referrals)
            }
            referralSettings.rewardQuantity?.also { rewardQuantity ->
                it.setInt(REFERRAL_SETTINGS_REWARD_QUANTITY_KEY, rewardQuantity)
            }
            referralSettings.enabled?.also { enabled ->
                it.setBoolean(REFERRAL_SETTINGS_ENABLED_KEY, enabled)
            }
        })
    }

    /**
     * Same absent-or-not-a-dictionary rule as readReferralSettings, with all three link fields
     * read as optional strings.
     */
    private fun Document.readReferralLink(key: String): Profile.ReferralLink? {
        return if (contains(key)) {
            getDictionary(key)?.let {
                Profile.ReferralLink(
                    link = it.readOptionalFromDictionary(REFERRAL_LINK_LINK_KEY, it::getString),
                    path = it.readOptionalFromDictionary(REFERRAL_LINK_PATH_KEY, it::getString),
                    qrCode = it.readOptionalFromDictionary(REFERRAL_LINK_QRCODE_KEY, it::getString)
                )
            }
        } else null
    }

    /**
     * Only non-null link, path and qrCode are put into the fresh dictionary, so a null field is
     * left out and is not stored as an explicit null.
     */
    private fun MutableDocument.writeReferralLink(
        key: String,
        referralLink: Profile.ReferralLink
    ) {
        setDictionary(key, MutableDictionary().also {
            referralLink.link?.also { link ->
                it.setString(REFERRAL_LINK_LINK_KEY, link)
            }
            referralLink.path?.also { path ->
                it.setString(REFERRAL_LINK_PATH_KEY, path)
            }
            referralLink.qrCode?.also { qrCode ->
                it.setString(REFERRAL_LINK_QRCODE_KEY, qrCode)
            }
        })
    }

    /**
     * When the dictionary exists, a settings object is always built, even if the kudos flag is
     * missing; in that case settings is non-null and its kudosEnabled is null.
     */
    private fun Document.readOrganisationEntity(key: String): OrganisationEntity? {
        return if (contains(key)) {
            getDictionary(key)?.let {
                OrganisationEntity(
                    id = it.readOptionalFromDictionary(ORGANISATION_ENTITY_ID_KEY, it::getLong),
                    name = it.readOptionalFromDictionary(ORGANISATION_ENTITY_NAME_KEY, it::getString),
                    settings = OrganisationEntity.OrganisationEntitySettings(
                        kudosEnabled = it.readOptionalFromDictionary(
                            ORGANISATION_ENTITY_SETTINGS_KUDOSENABLED_KEY,
                            it::getBoolean
                        )
                    )
                )
            }
        } else null
    }

    /**
     * Writes id and name only when non-null. The kudos flag is written only when both settings and
     * kudosEnabled are non-null.
     */
    private fun MutableDocument.writeOrganisationEntity(key: String, organisationEntity: OrganisationEntity) {
        setDictionary(key, MutableDictionary().also {
            organisationEntity.id?.also { id ->
                it.setLong(ORGANISATION_ENTITY_ID_KEY, id)
            }
            organisationEntity.name?.also { name ->
                it.setString(ORGANISATION_ENTITY_NAME_KEY, name)
            }
            organisationEntity.settings?.kudosEnabled?.let { kudosEnabled ->
                it.setBoolean(ORGANISATION_ENTITY_SETTINGS_KUDOSENABLED_KEY, kudosEnabled)
            } ?: remove(ORGANISATION_ENTITY_SETTINGS_KUDOSENABLED_KEY)
        })
    }

    /**
     * Null when the key is missing or not a dictionary; otherwise id and name are each optional.
     */
    private fun Document.readOrganisationArea(key: String): OrganisationEntity.OrganisationArea? {
        return if (contains(key)) {
            getDictionary(key)?.let {
                OrganisationEntity.OrganisationArea(
                    id = it.readOptionalFromDictionary(ORGANISATION_AREA_ID_KEY, it::getLong),
                    name = it.readOptionalFromDictionary(ORGANISATION_AREA_NAME_KEY, it::getString)
                )
            }
        } else null
    }

    /**
     * A fresh dictionary replaces any stored area, so a null id or name is dropped on write.
     */
    private fun MutableDocument.writeOrganisationArea(key: String, organisationArea: OrganisationEntity.OrganisationArea) {
        setDictionary(key, MutableDictionary().also {
            organisationArea.id?.also { id -> it.setLong(ORGANISATION_AREA_ID_KEY, id) }
            organisationArea.name?.also { name -> it.setString(ORGANISATION_AREA_NAME_KEY, name) }
        })
    }
}
