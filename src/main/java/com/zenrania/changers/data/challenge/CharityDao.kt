/*
 * Maps a Charity entity to and from a Couchbase Lite document for the CouchbaseRepository base
 * class, which receives toEntity for reading and setEntity for writing. Each object in the Charity
 * tree becomes a nested dictionary. The document holds a donation part and a tree planting part,
 * and each of those holds organisation, user and project parts. Stats hold per-year arrays, and a
 * donation project also holds a currency. The private readers walk this tree top down and return
 * null for any part whose key is absent, while the toDictionary functions build the same shape
 * bottom up and write a key only for a non-null value. Both directions take their key names from
 * the companion constants, so a read and its matching write line up only while they use the same
 * constant.
 */
package com.zenrania.changers.data.challenge

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.model.statistics.Currency
import com.zenrania.changers.domain.model.statistics.Donation
import com.zenrania.changers.domain.model.statistics.DonationProject
import com.zenrania.changers.domain.model.statistics.DonationProjectStats
import com.zenrania.changers.domain.model.statistics.DonationStats
import com.zenrania.changers.domain.model.statistics.DonationYear
import com.zenrania.changers.domain.model.statistics.TreePlanting
import com.zenrania.changers.domain.model.statistics.TreePlantingProject
import com.zenrania.changers.domain.model.statistics.TreePlantingProjectStats
import com.zenrania.changers.domain.model.statistics.TreePlantingStats
import com.zenrania.changers.domain.model.statistics.TreePlantingYear
import com.couchbase.lite.Database
import com.couchbase.lite.Dictionary
import com.couchbase.lite.Document
import com.couchbase.lite.MutableArray
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument

/**
 * Holds no mutable state of its own beyond the database passed to the base class, so each
 * conversion works only from the document or entity it is given.
 */
class CharityDao(database: Database) :

    CouchbaseRepository<Charity>(database) {

    /**
     * Fixed name reported through entityType; changing it changes the value the base class
     * receives for every Charity document.
     */
    private val type = "Charity"

    override val entityType: String get() = type

    /**
     * Reads the two parts independently, so a document holding only TREE_PLANTING yields a Charity
     * whose donation is null.
     */
    override fun Document.toEntity(): Charity {
        val donation = readDonation(DONATION)
        val treePlanting = readTreePlanting(TREE_PLANTING)
        return Charity(
            donation = donation,
            treePlanting = treePlanting
        )
    }

    /**
     * Writes each non-null part as a nested dictionary and returns the same document so the call
     * can be chained. Nothing is removed here. When a part is null, no key is written for it, and
     * any value the document already holds under that key stays as it was.
     */
    override fun MutableDocument.setEntity(entity: Charity): MutableDocument {
        // Example on a fresh document: Charity(donation = null, treePlanting = t) writes only
        // TREE_PLANTING, and toEntity on that document gives back donation = null.
        entity.donation?.let { donation ->
            donation.toDictionary().let { dict ->
                setDictionary(DONATION, dict)
            }
        }
        entity.treePlanting?.let { treePlanting ->
            treePlanting.toDictionary().let { dict ->
                setDictionary(TREE_PLANTING, dict)
            }
        }
        return this
    }

    //region Read

    private fun Document.readDonation(key: String): Donation? =
        if (contains(key)) getDictionary(key)?.let {
            // Reached only when the key exists and getDictionary returns a dictionary; Couchbase
            // Lite returns null for a value of another type, so a missing key and a wrongly typed
            // value both make readDonation return null. A DONATION dictionary holding none of its
            // three keys still yields a non-null Donation whose fields are all null.
            Donation(
                organisation = it.readDonationStats(DONATION_ORGANISATION),
                user = it.readDonationStats(DONATION_USER),
                project = it.readDonationProject(DONATION_PROJECT)
            )
        } else null

    /**
     * Uses the same contains-then-getDictionary guard as readDonation. Because the guard repeats
     * at every nested level, each absent level turns into null on its own without affecting its
     * siblings.
     */
    private fun Document.readTreePlanting(key: String): TreePlanting? =
        if (contains(key)) getDictionary(key)?.let {
            TreePlanting(
                organisation = it.readTreePlantingStats(TREE_PLANTING_ORGANISATION),
                user = it.readTreePlantingStats(TREE_PLANTING_USER),
                project = it.readTreePlantingProject(TREE_PLANTING_PROJECT)
            )
        } else null

    /**
     * The it::getDouble reference is bound to the inner dictionary, so the amount lookup runs
     * against that nested dictionary and not against the outer one where the key was found.
     */
    private fun Dictionary.readDonationStats(key: String): DonationStats? =
        if (contains(key)) getDictionary(key)?.let {
            DonationStats(
                amount = it.readOptionalFromDictionary(
                    DONATION_STATS_AMOUNT,
                    it::getDouble
                ),
                years = it.readDonationYears(DONATION_STATS_YEARS)

            )
        } else null


    /**
     * The project carries both id and donationProjectId, and both currencyId and a nested
     * currency; each comes from its own key, and nothing here checks that currencyId equals the
     * nested currency's id. The getter types (Long for ids, Int for costType, Double for amounts)
     * must stay in step with the setters in DonationProject.toDictionary.
     */
    private fun Dictionary.readDonationProject(key: String): DonationProject? =
        if (contains(key)) getDictionary(key)?.let {
            DonationProject(
                id = it.readOptionalFromDictionary(
                    DONATION_PROJECT_ID,
                    it::getLong
                ),
                type = it.readOptionalFromDictionary(
                    DONATION_PROJECT_TYPE,
                    it::getString
                ),
                name = it.readOptionalFromDictionary(
                    DONATION_PROJECT_NAME,
                    it::getString
                ),
                website = it.readOptionalFromDictionary(
                    DONATION_PROJECT_WEBSITE,
                    it::getString
                ),
                description = it.readOptionalFromDictionary(
                    DONATION_PROJECT_DESCRIPTION,
                    it::getString
                ),
                donationProjectId = it.readOptionalFromDictionary(
                    DONATION_PROJECT_DONATION_PROJECT_ID,
                    it::getLong
                ),
                costType = it.readOptionalFromDictionary(
                    DONATION_PROJECT_COST_TYPE,
                    it::getInt
                ),
                costPerUnit = it.readOptionalFromDictionary(
                    DONATION_PROJECT_COST_PER_UNIT,
                    it::getDouble
                ),
                currencyId = it.readOptionalFromDictionary(
                    DONATION_PROJECT_CURRENCY_ID,
                    it::getLong
                ),
                goal =  it.readOptionalFromDictionary(
                    DONATION_PROJECT_GOAL,
                    it::getDouble
                ),
                currency = it.readCurrency(DONATION_PROJECT_CURRENCY),
                organisation = it.readDonationProjectStats(DONATION_PROJECT_ORGANISATION),
                user = it.readDonationProjectStats(DONATION_PROJECT_USER)
            )
        } else null

    /**
     * Reads the currency nested inside a donation project. createdAt and updatedAt stay strings
     * exactly as stored, and no date parsing happens here.
     */
    private fun Dictionary.readCurrency(key: String): Currency? =
        if (contains(key)) getDictionary(key)?.let {
            Currency(
                id = it.readOptionalFromDictionary(
                    CURRENCY_ID,
                    it::getLong
                ),
                name = it.readOptionalFromDictionary(
                    CURRENCY_NAME,
                    it::getString
                ),
                title = it.readOptionalFromDictionary(
                    CURRENCY_TITLE,
                    it::getString
                ),
                symbol = it.readOptionalFromDictionary(
                    CURRENCY_SYMBOL,
                    it::getString
                ),
                createdAt = it.readOptionalFromDictionary(
                    CURRENCY_CREATED_AT,
                    it::getString
                ),
                updatedAt = it.readOptionalFromDictionary(
                    CURRENCY_UPDATED_AT,
                    it::getString
                )
            )
        } else null

    /**
     * Used for both the organisation and the user part of a donation project, so both share one
     * layout of amount, units and unitsLeft.
     */
    private fun Dictionary.readDonationProjectStats(key: String): DonationProjectStats? =
        if (contains(key)) getDictionary(key)?.let {
            DonationProjectStats(
                amount = it.readOptionalFromDictionary(
                    DONATION_PROJECT_STATS_AMOUNT,
                    it::getDouble
                ),
                units = it.readOptionalFromDictionary(
                    DONATION_PROJECT_STATS_UNITS,
                    it::getDouble
                ),
                unitsLeft = it.readOptionalFromDictionary(
                    DONATION_PROJECT_STATS_UNITS_LEFT,
                    it::getDouble
                )
            )
        } else null

    /**
     * Walks the array by index, so the list keeps the stored order. mapNotNull drops any entry
     * that is not a dictionary; for example, an array holding one dictionary and one plain string
     * gives a one-element list. An empty stored array gives an empty list, while a missing key
     * gives null.
     */
    private fun Dictionary.readDonationYears(key: String): List<DonationYear>? =
        if (contains(key)) getArray(key)?.let { array ->
            (0 until array.count()).mapNotNull { index ->
                array.getDictionary(index)?.let { dict ->
                    DonationYear(
                        amount = dict.readOptionalFromDictionary(
                            DONATION_YEAR_AMOUNT,
                            dict::getDouble
                        ),
                        year = dict.readOptionalFromDictionary(
                            DONATION_YEAR_YEAR,
                            dict::getString
                        )
                    )
                }
            }
        } else null

    /**
     * co2Saved goes through getWeight rather than readOptionalFromDictionary, and the tree count
     * is read as a Double, not an integer.
     */
    private fun Dictionary.readTreePlantingStats(key: String): TreePlantingStats? =
        if (contains(key)) getDictionary(key)?.let {
            TreePlantingStats(
                trees = it.readOptionalFromDictionary(
                    TREE_PLANTING_STATS_TREES,
                    it::getDouble
                ),
                co2Saved = it.getWeight(
                    TREE_PLANTING_STATS_CO2_SAVED
                ),
                years = it.readTreePlantingYears(TREE_PLANTING_STATS_YEARS)
            )
        } else null

    /**
     * Uses the same index walk and mapNotNull filter as readDonationYears, so stored order is kept
     * and non-dictionary entries are skipped. Each entry's co2Saved is read with getWeight.
     */
    private fun Dictionary.readTreePlantingYears(key: String): List<TreePlantingYear>? =
        if (contains(key)) getArray(key)?.let { array ->
            (0 until array.count()).mapNotNull { index ->
                array.getDictionary(index)?.let { dict ->
                    TreePlantingYear(
                        year = dict.readOptionalFromDictionary(
                            TREE_PLANTING_YEAR_YEAR,
                            dict::getString
                        ),
                        trees = dict.readOptionalFromDictionary(
                            TREE_PLANTING_YEAR_TREES,
                            dict::getDouble
                        ),
                        co2Saved = dict.getWeight(
                            TREE_PLANTING_YEAR_CO2_SAVED
                        )
                    )
                }
            }
        } else null

    /**
     * Where a donation project has donationProjectId and currency fields, this has
     * treePlantingPartnerId and no currency. Its organisation and user parts both reuse
     * readTreePlantingProjectStats.
     */
    private fun Dictionary.readTreePlantingProject(key: String): TreePlantingProject? =
        if (contains(key)) getDictionary(key)?.let {
            TreePlantingProject(
                treePlantingPartnerId = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_PARTNER_ID, it::getLong
                ),
                id = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_ID, it::getLong
                ),
                type = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_TYPE, it::getString
                ),
                name = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_NAME, it::getString
                ),
                website = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_WEBSITE, it::getString
                ),
                description = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_DESCRIPTION, it::getString
                ),
                organisation = it.readTreePlantingProjectStats(TREE_PLANTING_PROJECT_ORGANISATION),
                user = it.readTreePlantingProjectStats(TREE_PLANTING_PROJECT_USER),
                costType = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_COST_TYPE, it::getInt
                ),
                costPerUnit = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_COST_PER_UNIT, it::getDouble
                ),
                goal = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_GOAL, it::getDouble
                )
            )
        } else null

    /**
     * Shared layout for a tree planting project's organisation and user parts: trees, units and
     * unitsLeft as doubles, plus co2Saved through getWeight.
     */
    private fun Dictionary.readTreePlantingProjectStats(key: String): TreePlantingProjectStats? =
        if (contains(key)) getDictionary(key)?.let {
            TreePlantingProjectStats(
                trees = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_STATS_TREES, it::getDouble
                ),
                co2Saved = it.getWeight(
                    TREE_PLANTING_PROJECT_STATS_CO2_SAVED
                ),
                units = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_STATS_UNITS, it::getDouble
                ),
                unitsLeft = it.readOptionalFromDictionary(
                    TREE_PLANTING_PROJECT_STATS_UNITS_LEFT, it::getDouble
                )
            )
        } else null

    //endregion

    //region Write

    private fun Donation.toDictionary() = MutableDictionary().also {
        // Inside apply the receiver is the stats object, so toDictionary() resolves to
        // DonationStats.toDictionary, while it still names the outer dictionary created by also.
        // Switching apply to let would make it name the stats object instead.
        organisation?.apply {
            toDictionary().let { dict ->
                it.setDictionary(DONATION_ORGANISATION, dict)
            }
        }
        user?.apply {
            toDictionary().let { dict ->
                it.setDictionary(DONATION_USER, dict)
            }
        }
        // The project dictionary comes from DonationProject.toDictionary, which also nests the
        // currency and the project's organisation and user stats.
        project?.apply {
            toDictionary().let { dict ->
                it.setDictionary(DONATION_PROJECT, dict)
            }
        }
    }

    /**
     * Follows the same receiver pattern as Donation.toDictionary. A TreePlanting whose three parts
     * are all null still produces an empty dictionary, and toEntity reads that back as a non-null
     * TreePlanting with null parts.
     */
    private fun TreePlanting.toDictionary() = MutableDictionary().also {
        organisation?.apply {
            toDictionary().let { dict ->
                it.setDictionary(TREE_PLANTING_ORGANISATION, dict)
            }
        }
        user?.apply {
            toDictionary().let { dict ->
                it.setDictionary(TREE_PLANTING_USER, dict)
            }
        }
        project?.apply {
            toDictionary().let { dict ->
                it.setDictionary(TREE_PLANTING_PROJECT, dict)
            }
        }
    }

    /**
     * Builds the years array in list order with one dictionary per DonationYear. This matches the
     * index walk in readDonationYears, so order survives a round trip. An empty years list still
     * writes an empty array, which reads back as an empty list rather than null.
     */
    private fun DonationStats.toDictionary(): Dictionary = MutableDictionary().also { target ->
        amount?.let {
            target.setDouble(DONATION_STATS_AMOUNT, it)
        }
        years?.let {
            target.setArray(DONATION_STATS_YEARS, MutableArray().apply {
                it.forEach { donationYear ->
                    addDictionary(donationYear.toDictionary())
                }
            })
        }
    }

    /**
     * Writes only the non-null fields. A DonationYear with both fields null becomes an empty
     * dictionary that still counts as one list entry when read back.
     */
    private fun DonationYear.toDictionary(): MutableDictionary = MutableDictionary().also { target ->
        amount?.let {
            target.setDouble(DONATION_YEAR_AMOUNT, it)
        }
        year?.let {
            target.setString(DONATION_YEAR_YEAR, it)
        }
    }

    /**
     * co2Saved is written with setWeight under the key that readTreePlantingStats passes to
     * getWeight; the years array is built the same way as in DonationStats.toDictionary.
     */
    private fun TreePlantingStats.toDictionary(): Dictionary = MutableDictionary().also {
        trees?.apply { it.setDouble(TREE_PLANTING_STATS_TREES, this) }
        co2Saved?.apply { it.setWeight(TREE_PLANTING_STATS_CO2_SAVED, this) }
        years?.let { yearList ->
            it.setArray(TREE_PLANTING_STATS_YEARS, MutableArray().apply {
                yearList.forEach { year ->
                    addDictionary(year.toDictionary())
                }
            })
        }
    }

    /**
     * Writes co2Saved as its kg value through setDouble, next to the tree count and the year
     * string, skipping each null field.
     */
    private fun TreePlantingYear.toDictionary(): MutableDictionary =
        MutableDictionary().also { target ->
            co2Saved?.apply { target.setDouble(TREE_PLANTING_YEAR_CO2_SAVED, kg) }
            trees?.apply { target.setDouble(TREE_PLANTING_YEAR_TREES, this) }
            year?.apply { target.setString(TREE_PLANTING_YEAR_YEAR, this) }
        }

    /**
     * Inverse of readDonationProjectStats. A stats object with every field null gives an empty
     * dictionary, which reads back as a non-null object with null fields.
     */
    private fun DonationProjectStats.toDictionary(): Dictionary = MutableDictionary().also { target ->
        amount?.let { target.setDouble(DONATION_PROJECT_STATS_AMOUNT, it) }
        units?.let { target.setDouble(DONATION_PROJECT_STATS_UNITS, it) }
        unitsLeft?.let {  target.setDouble(DONATION_PROJECT_STATS_UNITS_LEFT, it) }
    }

    /**
     * Writes the same four keys that readTreePlantingProjectStats reads. The order of the writes
     * does not matter, because the target is keyed by name.
     */
    private fun TreePlantingProjectStats.toDictionary(): Dictionary = MutableDictionary().also {
        co2Saved?.let { weight ->
            it.setWeight(TREE_PLANTING_PROJECT_STATS_CO2_SAVED, weight)
        }
        trees?.let { tree ->
            it.setDouble(TREE_PLANTING_PROJECT_STATS_TREES, tree)
        }
        units?.let { unit ->
            it.setDouble(TREE_PLANTING_PROJECT_STATS_UNITS, unit)
        }
        unitsLeft?.let { unitLeft ->
            it.setDouble(TREE_PLANTING_PROJECT_STATS_UNITS_LEFT, unitLeft)
        }
    }

    /**
     * Writes the scalar fields first, then the nested organisation and user stats. costType uses
     * setInt to match the getInt reference in readTreePlantingProject, and both ids use setLong to
     * match getLong.
     */
    private fun TreePlantingProject.toDictionary(): MutableDictionary =
        MutableDictionary().also { target ->
            id?.apply { target.setLong(TREE_PLANTING_PROJECT_ID, this) }
            type?.apply { target.setString(TREE_PLANTING_PROJECT_TYPE, this) }
            name?.apply { target.setString(TREE_PLANTING_PROJECT_NAME, this) }
            website?.apply { target.setString(TREE_PLANTING_PROJECT_WEBSITE, this) }
            description?.apply { target.setString(TREE_PLANTING_PROJECT_DESCRIPTION, this) }
            treePlantingPartnerId?.apply { target.setLong(TREE_PLANTING_PROJECT_PARTNER_ID, this) }
            costType?.apply { target.setInt(TREE_PLANTING_PROJECT_COST_TYPE, this) }
            costPerUnit?.apply { target.setDouble(TREE_PLANTING_PROJECT_COST_PER_UNIT, this) }
            goal?.let { target.setDouble(TREE_PLANTING_PROJECT_GOAL, it) }
            // Each nested stats object becomes its own dictionary through
            // TreePlantingProjectStats.toDictionary, and is written only when non-null.
            organisation?.let {
                target.setDictionary(
                    TREE_PLANTING_PROJECT_ORGANISATION,
                    it.toDictionary()
                )
            }
            user?.let { target.setDictionary(TREE_PLANTING_PROJECT_USER, it.toDictionary()) }
        }

    /**
     * currencyId and the nested currency are written independently, so either one can be present
     * without the other, and a mismatch between them is stored as given.
     */
    private fun DonationProject.toDictionary(): MutableDictionary =
        MutableDictionary().also { target ->
            id?.apply { target.setLong(DONATION_PROJECT_ID, this) }
            type?.apply { target.setString(DONATION_PROJECT_TYPE, this) }
            name?.apply { target.setString(DONATION_PROJECT_NAME, this) }
            website?.apply { target.setString(DONATION_PROJECT_WEBSITE, this) }
            description?.apply { target.setString(DONATION_PROJECT_DESCRIPTION, this) }
            donationProjectId?.apply { target.setLong(DONATION_PROJECT_DONATION_PROJECT_ID, this) }
            costType?.apply { target.setInt(DONATION_PROJECT_COST_TYPE, this) }
            costPerUnit?.apply { target.setDouble(DONATION_PROJECT_COST_PER_UNIT, this) }
            goal?.let { target.setDouble(DONATION_PROJECT_GOAL, it) }
            currencyId?.let { target.setLong(DONATION_PROJECT_CURRENCY_ID, it) }
            // The currency dictionary is built by Currency.toDictionary and read back by
            // readCurrency under the same key.
            currency?.let { target.setDictionary(DONATION_PROJECT_CURRENCY, it.toDictionary()) }
            organisation?.let {
                target.setDictionary(
                    DONATION_PROJECT_ORGANISATION,
                    it.toDictionary()
                )
            }
            user?.let { target.setDictionary(DONATION_PROJECT_USER, it.toDictionary()) }
        }

    /**
     * Called only for a non-null project currency. Its string fields, including the two
     * timestamps, are copied without conversion.
     */
    private fun Currency.toDictionary(): Dictionary = MutableDictionary().also { dict ->
        id?.let { dict.setLong(CURRENCY_ID, it) }
        name?.let { dict.setString(CURRENCY_NAME, it) }
        title?.let { dict.setString(CURRENCY_TITLE, it) }
        symbol?.let { dict.setString(CURRENCY_SYMBOL, it) }
        createdAt?.let { dict.setString(CURRENCY_CREATED_AT, it) }
        updatedAt?.let { dict.setString(CURRENCY_UPDATED_AT, it) }
    }

    //endregion

    companion object {

        /**
         * Top-level document keys. The readers and writers above share these constants, so
         * changing a value makes documents written under the old string read back with that part
         * null.
         */
        const val DONATION = "DONATION"
        const val TREE_PLANTING = "TREE_PLANTING"

        /**
         * Keys inside the DONATION dictionary for its three parts; each names a nested dictionary,
         * not a scalar.
         */
        const val DONATION_ORGANISATION = "DONATION_ORGANISATION"
        const val DONATION_USER = "DONATION_USER"
        const val DONATION_PROJECT = "DONATION_PROJECT"

        /**
         * Keys inside each DonationStats dictionary; the years key holds an array of DonationYear
         * dictionaries.
         */
        const val DONATION_STATS_AMOUNT = "DONATION_STATS_AMOUNT"
        const val DONATION_STATS_YEARS = "DONATION_STATS_YEARS"

        /**
         * Keys inside each DonationYear dictionary in the years array.
         */
        const val DONATION_YEAR_AMOUNT = "DONATION_YEAR_AMOUNT"
        const val DONATION_YEAR_YEAR = "DONATION_YEAR_YEAR"

        /**
         * Keys inside TREE_PLANTING and its stats. Each nested dictionary has its own key set, and
         * the prefixes keep every name distinct across levels.
         */
        const val TREE_PLANTING_ORGANISATION = "TREE_PLANTING_ORGANISATION"
        const val TREE_PLANTING_USER = "TREE_PLANTING_USER"
        const val TREE_PLANTING_PROJECT = "TREE_PLANTING_PROJECT"
        const val TREE_PLANTING_STATS_TREES = "TREE_PLANTING_STATS_TREES"
        const val TREE_PLANTING_STATS_CO2_SAVED = "TREE_PLANTING_STATS_CO2_SAVED"
        const val TREE_PLANTING_STATS_YEARS = "TREE_PLANTING_STATS_YEARS"

        /**
         * Keys inside each TreePlantingYear dictionary in the stats years array.
         */
        const val TREE_PLANTING_YEAR_TREES = "TREE_PLANTING_YEAR_TREES"
        const val TREE_PLANTING_YEAR_CO2_SAVED = "TREE_PLANTING_YEAR_CO2_SAVED"
        const val TREE_PLANTING_YEAR_YEAR = "TREE_PLANTING_YEAR_YEAR"

        /**
         * Keys inside the TREE_PLANTING_PROJECT dictionary; the organisation and user keys hold
         * nested stats dictionaries.
         */
        const val TREE_PLANTING_PROJECT_ID = "TREE_PLANTING_PROJECT_ID"
        const val TREE_PLANTING_PROJECT_TYPE = "TREE_PLANTING_PROJECT_TYPE"
        const val TREE_PLANTING_PROJECT_NAME = "TREE_PLANTING_PROJECT_NAME"
        const val TREE_PLANTING_PROJECT_WEBSITE = "TREE_PLANTING_PROJECT_WEBSITE"
        const val TREE_PLANTING_PROJECT_DESCRIPTION = "TREE_PLANTING_PROJECT_DESCRIPTION"
        const val TREE_PLANTING_PROJECT_PARTNER_ID = "TREE_PLANTING_PROJECT_PARTNER_ID"
        const val TREE_PLANTING_PROJECT_COST_TYPE = "TREE_PLANTING_PROJECT_COST_TYPE"
        const val TREE_PLANTING_PROJECT_COST_PER_UNIT = "TREE_PLANTING_PROJECT_COST_PER_UNIT"
        const val TREE_PLANTING_PROJECT_GOAL = "TREE_PLANTING_PROJECT_GOAL"
        const val TREE_PLANTING_PROJECT_ORGANISATION = "TREE_PLANTING_PROJECT_ORGANISATION"
        const val TREE_PLANTING_PROJECT_USER = "TREE_PLANTING_PROJECT_USER"
        /**
         * Keys inside each tree planting project stats dictionary, used by both the organisation
         * part and the user part.
         */
        const val TREE_PLANTING_PROJECT_STATS_TREES = "TREE_PLANTING_PROJECT_STATS_TREES"
        const val TREE_PLANTING_PROJECT_STATS_CO2_SAVED = "TREE_PLANTING_PROJECT_STATS_CO2_SAVED"
        const val TREE_PLANTING_PROJECT_STATS_UNITS = "TREE_PLANTING_PROJECT_STATS_UNITS"
        const val TREE_PLANTING_PROJECT_STATS_UNITS_LEFT = "TREE_PLANTING_PROJECT_STATS_UNITS_LEFT"

        /**
         * Keys inside the DONATION_PROJECT dictionary; the currency key holds a nested dictionary
         * that uses the CURRENCY keys below.
         */
        const val DONATION_PROJECT_ID = "DONATION_PROJECT_ID"
        const val DONATION_PROJECT_TYPE = "DONATION_PROJECT_TYPE"
        const val DONATION_PROJECT_NAME = "DONATION_PROJECT_NAME"
        const val DONATION_PROJECT_WEBSITE = "DONATION_PROJECT_WEBSITE"
        const val DONATION_PROJECT_DESCRIPTION = "DONATION_PROJECT_DESCRIPTION"
        const val DONATION_PROJECT_DONATION_PROJECT_ID = "DONATION_PROJECT_DONATION_PROJECT_ID"
        const val DONATION_PROJECT_COST_TYPE = "DONATION_PROJECT_COST_TYPE"
        const val DONATION_PROJECT_COST_PER_UNIT = "DONATION_PROJECT_COST_PER_UNIT"
        const val DONATION_PROJECT_GOAL = "DONATION_PROJECT_GOAL"
        const val DONATION_PROJECT_CURRENCY_ID = "DONATION_PROJECT_CURRENCY_ID"
        const val DONATION_PROJECT_CURRENCY = "DONATION_PROJECT_CURRENCY"
        const val DONATION_PROJECT_ORGANISATION = "DONATION_PROJECT_ORGANISATION"
        const val DONATION_PROJECT_USER = "DONATION_PROJECT_USER"
        /**
         * Keys inside the currency dictionary nested in a donation project.
         */
        const val CURRENCY_ID = "CURRENCY_ID"
        const val CURRENCY_NAME = "CURRENCY_NAME"
        const val CURRENCY_TITLE = "CURRENCY_TITLE"
        const val CURRENCY_SYMBOL = "CURRENCY_SYMBOL"
        const val CURRENCY_CREATED_AT = "CURRENCY_CREATED_AT"
        const val CURRENCY_UPDATED_AT = "CURRENCY_UPDATED_AT"
        /**
         * Keys inside each donation project stats dictionary, used by both the organisation part
         * and the user part.
         */
        const val DONATION_PROJECT_STATS_AMOUNT = "DONATION_PROJECT_STATS_AMOUNT"
        const val DONATION_PROJECT_STATS_UNITS = "DONATION_PROJECT_STATS_UNITS"
        const val DONATION_PROJECT_STATS_UNITS_LEFT = "DONATION_PROJECT_STATS_UNITS_LEFT"

    }

}
