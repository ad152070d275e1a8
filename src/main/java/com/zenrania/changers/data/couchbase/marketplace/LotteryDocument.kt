/*
 * Converts a Lottery to and from a Couchbase Lite document, as the Lottery-specific half of
 * CouchbaseRepository. setEntity writes scalar fields under top-level keys, stores the end date as
 * epoch millis, and turns prizes and results into arrays of dictionaries through toPrizeArray and
 * toResultArray. toEntity reads the same keys back and rebuilds the nested lists. Optional fields
 * are written only when non-null, so on read an absent key yields the Couchbase getter's default:
 * null for strings, 0 or false for numbers and booleans.
 */
package com.zenrania.changers.data.couchbase.marketplace

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.couchbase.lite.Array
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableArray
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

class LotteryDocument(database: Database) : CouchbaseRepository<Lottery>(database) {
    override val entityType: String = "Lottery"

    override fun MutableDocument.setEntity(entity: Lottery): MutableDocument {
        return apply {
            setBoolean(KEY_IS_GLOBAL, entity.isGlobal)
            // When enabled is null the key is not set, and toEntity then reads it as false.
            entity.enabled?.let { setBoolean(KEY_ENABLED, it) }
            setDouble(KEY_RECOINS, entity.recoins)
            setString(KEY_WEBSITE_NAME, entity.websiteName)
            setString(KEY_WEBSITE_URL, entity.websiteUrl)
            setString(KEY_IMAGE, entity.image)
            // The end date is stored as UTC epoch millis
            entity.endDate?.let { endDateIso ->
                val dateTime = DateTime(endDateIso)
                val dateTimeUtc = dateTime.toDateTime(DateTimeZone.UTC)
                // Only the instant is stored: two strings for the same moment with different
                // offsets give the same millis.
                setLong(KEY_END_DATE, dateTimeUtc.millis)
            }
            entity.description?.let { setString(KEY_DESCRIPTION, it) }
            setString(KEY_TITLE, entity.title)
            entity.howTo?.let { setString(KEY_HOW_TO, it) }
            entity.terms?.let { setString(KEY_TERMS, it) }
            // Prizes and results are each written as one array key whose entries are dictionaries.
            entity.prizes?.let { setArray(KEY_PRIZES, toPrizeArray(it)) }
            entity.results?.let { setArray(KEY_RESULT, toResultArray(it)) }
        }
    }

    /**
     * Nested arrays are decoded first, then the top-level fields, and everything is passed
     * positionally to the Lottery constructor.
     */
    override fun Document.toEntity(): Lottery {
        val prizesArray = getArray(KEY_PRIZES)
        val resultsArray = getArray(KEY_RESULT)

        val prizeList = mutableListOf<Lottery.LotteryPrize>()
        val resultList = mutableListOf<Lottery.LotteryResult>()

        // A missing array counts as 0 entries, so the Lottery always gets a list, which is empty
        // rather than null.
        val prizesCount = prizesArray?.count() ?: 0
        for (i in 0 until prizesCount) {
            // An entry that is not a dictionary yields null here and is skipped.
            prizesArray?.getDictionary(i)?.let { dictionary ->
                val id = dictionary.getLong(KEY_PRIZE_ID)
                val lotteryId = dictionary.getLong(KEY_PRIZE_LOTTERY_ID)
                val organisationId = dictionary.getLong(KEY_PRIZE_ORGANISATION_ID)
                // A prize dictionary without a name makes the whole read throw.
                val name = dictionary.getString(KEY_PRIZE_NAME)!!
                val amount = dictionary.getInt(KEY_PRIZE_AMOUNT)
                val lotteryPrize = Lottery.LotteryPrize(id, lotteryId, organisationId, name, amount)
                prizeList.add(lotteryPrize)
            }
        }

        val resultCount = resultsArray?.count() ?: 0
        for (i in 0 until resultCount) {
            resultsArray?.getDictionary(i)?.let { dictionary ->
                val userId = dictionary.getLong(KEY_RESULT_USER_ID)
                val lotteryId = dictionary.getLong(KEY_RESULT_LOTTERY_ID)
                val lotteryPrizeId = dictionary.getLong(KEY_RESULT_LOTTERY_PRIZE_ID)
                // A missing first name falls back to the user id as text, e.g. 42 becomes "42".
                val firstname = dictionary.getString(KEY_RESULT_FIRSTNAME) ?: userId.toString()

                val lotteryResult = Lottery.LotteryResult(lotteryId, userId, lotteryPrizeId, firstname)
                resultList.add(lotteryResult)
            }
        }

        // The id comes from the "entity_id" key, which setEntity here never writes.
        val lotteryId = getLong("entity_id")
        val isGlobal = getBoolean(KEY_IS_GLOBAL)
        val enabled = getBoolean(KEY_ENABLED)
        val recoins = getDouble(KEY_RECOINS)
        val websiteName = getString(KEY_WEBSITE_NAME)
        val websiteUrl = getString(KEY_WEBSITE_URL)
        val image = getString(KEY_IMAGE)
        // A missing end date reads as 0 millis, so it becomes the epoch-zero timestamp in UTC
        // rather than null.
        val endDateIso = getLong(KEY_END_DATE)
            .let { endDate ->
                DateTime(endDate, DateTimeZone.UTC).toString(ISODateTimeFormat.dateTimeNoMillis())
            }
        val description = getString(KEY_DESCRIPTION)
        // A missing title falls back to the lottery id as text.
        val title = getString(KEY_TITLE) ?: lotteryId.toString()
        val howTo = getString(KEY_HOW_TO)
        val terms = getString(KEY_TERMS)

        // Arguments are positional, so their order must match the Lottery constructor.
        return Lottery(
            lotteryId,
            isGlobal,
            enabled,
            recoins,
            websiteName,
            websiteUrl,
            image,
            endDateIso,
            description,
            title,
            prizeList,
            resultList,
            howTo,
            terms
        )
    }

    /**
     * Each prize becomes one dictionary, in list order; an empty list still writes an empty array,
     * which reads back as an empty list.
     */
    private fun toPrizeArray(prizes: List<Lottery.LotteryPrize>): Array {
        return MutableArray().apply {
            prizes.forEach { prize ->
                val prizeDictionary = MutableDictionary().also { prizeDict ->
                    prizeDict.setLong(KEY_PRIZE_ID, prize.id)
                    prizeDict.setLong(KEY_PRIZE_LOTTERY_ID, prize.lotteryId)
                    prizeDict.setLong(KEY_PRIZE_ORGANISATION_ID, prize.organisationId)
                    prizeDict.setString(KEY_PRIZE_NAME, prize.prizeName)
                    prizeDict.setInt(KEY_PRIZE_AMOUNT, prize.amount)
                }
                addDictionary(prizeDictionary)
            }
        }
    }

    /**
     * Each result becomes one dictionary in list order, using the result key names that toEntity
     * reads.
     */
    private fun toResultArray(results: List<Lottery.LotteryResult>): Array {
        return MutableArray().apply {
            results.forEach { result ->
                val resultDictionary = MutableDictionary().also { resultDict ->
                    resultDict.setLong(KEY_RESULT_LOTTERY_ID, result.lotteryId)
                    resultDict.setLong(KEY_RESULT_USER_ID, result.userId)
                    resultDict.setLong(KEY_RESULT_LOTTERY_PRIZE_ID, result.lotteryPrizeId)
                    resultDict.setString(KEY_RESULT_FIRSTNAME, result.firstname)
                }
                addDictionary(resultDictionary)
            }
        }
    }

    /**
     * These names are the stored field names; renaming one leaves existing documents unreadable
     * under that field.
     */
    companion object {
        const val KEY_IS_GLOBAL = "IS_GLOBAL"
        const val KEY_ENABLED = "ENABLED"
        const val KEY_RECOINS = "RECOINS"
        const val KEY_WEBSITE_NAME = "WEBSITE_NAME"
        const val KEY_WEBSITE_URL = "WEBSITE_URL"
        const val KEY_IMAGE = "IMAGE"
        const val KEY_END_DATE = "END_DATE"
        const val KEY_DESCRIPTION = "DESCRIPTION"
        const val KEY_TITLE = "TITLE"
        const val KEY_HOW_TO = "HOW_TO"
        const val KEY_TERMS = "TERMS"
        const val KEY_PRIZES = "PRIZES"
        const val KEY_RESULT = "RESULT"
        const val KEY_PRIZE_ID = "PRIZE_ID"
        const val KEY_PRIZE_LOTTERY_ID = "PRIZE_LOTTERY_ID"
        const val KEY_PRIZE_ORGANISATION_ID = "PRIZE_ORGANISATION_ID"
        const val KEY_PRIZE_NAME = "PRIZE_NAME"
        const val KEY_PRIZE_AMOUNT = "PRIZE_AMOUNT"
        const val KEY_RESULT_LOTTERY_ID = "RESULT_LOTTERY_ID"
        const val KEY_RESULT_USER_ID = "RESULT_USER_ID"
        const val KEY_RESULT_LOTTERY_PRIZE_ID = "RESULT_LOTTERY_PRIZE_ID"
        const val KEY_RESULT_FIRSTNAME = "RESULT_FIRSTNAME"
    }
}
