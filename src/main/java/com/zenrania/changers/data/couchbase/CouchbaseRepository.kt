/*
 * Base for repositories that keep one kind of entity in a Couchbase Lite database, one document
 * per entity. Each saved document carries the subclass's entityType under TYPE_KEY and the entity
 * id under ENTITY_ID_KEY, and every query here filters on those two properties to find, list,
 * replace or delete documents. Subclasses write and read their own fields through setEntity and
 * toEntity, using the protected set and get helpers. These helpers map domain values such as
 * weights, distances, summaries, year statistics and categories onto nested dictionaries and
 * arrays under the constant keys. Setters skip null fields and readers treat an absent key as null
 * or empty, so optional values round-trip.
 */
package com.zenrania.changers.data.couchbase

import android.util.Log
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Location
import com.zenrania.changers.domain.model.shared.Speed
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.CustomActivityCategory
import com.zenrania.changers.domain.model.statistics.CustomCategory
import com.zenrania.changers.domain.model.statistics.PrivacySettings
import com.zenrania.changers.domain.model.statistics.Summary
import com.zenrania.changers.domain.model.statistics.YearStatistics
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.identity.Identifiable
import com.couchbase.lite.ConcurrencyControl
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Dictionary
import com.couchbase.lite.Document
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableArray
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.logging.Level
import java.util.logging.Logger

/**
 * T must be Identifiable so insert can read its id. The shared database is handed to subclasses,
 * and every document touched through these methods is scoped by entityType, so several subclasses
 * can keep their entities in one database side by side.
 */
abstract class CouchbaseRepository<T>(
    protected val database: Database
) : EntityRepository<T> where T : Identifiable {
    /**
     * Property names used inside documents and nested dictionaries. Changing a value changes the
     * key that is written, so documents already stored under the old name would read back as
     * absent, giving null or empty fields.
     */
    companion object {
        const val CUSTOM_CATEGORY_SLUG = "CUSTOM_CATEGORY_SLUG"
        const val CUSTOM_CATEGORY_DESCRIPTION = "CUSTOM_CATEGORY_DESCRIPTION"
        const val CUSTOM_CATEGORY_FEATURED_GROUP_NAME = "CUSTOM_CATEGORY_FEATURED_GROUP_NAME"
        const val CUSTOM_CATEGORY_PLAIN_GROUP_NAME = "CUSTOM_CATEGORY_PLAIN_GROUP_NAME"
        const val CUSTOM_CATEGORY_FEATURED_GROUP_DESCRIPTION = "CUSTOM_CATEGORY_FEATURED_GROUP_DESCRIPTION"
        const val CUSTOM_CATEGORY_PLAIN_GROUP_DESCRIPTION = "CUSTOM_CATEGORY_PLAIN_GROUP_DESCRIPTION"

        const val SUMMARY_TRANSACTION_TYPE_ID = "SUMMARY_TRANSACTION_TYPE_ID"
        const val SUMMARY_CO2_AVOIDED = "SUMMARY_CO2_AVOIDED"
        const val SUMMARY_CO2_EMISSIONS = "SUMMARY_CO2_EMISSIONS"
        const val SUMMARY_RECOINS_EARNED = "SUMMARY_RECOINS_EARNED"
        const val SUMMARY_RECOINS_SPENT = "SUMMARY_RECOINS_SPENT"
        const val SUMMARY_QUANTITY = "SUMMARY_QUANTITY"
        const val SUMMARY_COUNT = "SUMMARY_COUNT"
        const val SUMMARY_CHALLENGE_SOURCE_ID = "SUMMARY_CHALLENGE_SOURCE_ID"

        const val PRIVACY_RESULTS = "PRIVACY_RESULTS"
        const val PRIVACY_ABOUT = "PRIVACY_ABOUT"

        const val LOCATION_LONGITUDE = "LOCATION_LONGITUDE"
        const val LOCATION_LATITUDE = "LOCATION_LATITUDE"

        /**
         * The query methods filter only on these two keys, and every document saved by insert gets
         * both of them.
         */
        const val TYPE_KEY = "type"
        const val ENTITY_ID_KEY = "entity_id"

        const val YEAR_YEAR = "YEAR_YEAR"
        const val YEAR_CO2_AVOIDED = "YEAR_CO2_AVOIDED"
        const val YEAR_CO2_EMISSIONS = "YEAR_CO2_EMISSIONS"
        const val YEAR_RECOINS_EARNED = "YEAR_RECOINS_EARNED"
        const val YEAR_RECOINS_SPENT = "YEAR_RECOINS_SPENT"
        const val YEAR_METERS = "YEAR_METERS"
        const val YEAR_SUMMARY = "YEAR_SUMMARY"
        const val YEAR_CUSTOM_ACTIVITY_CATEGORIES = "YEAR_CUSTOM_ACTIVITY_CATEGORIES"

        const val CUSTOM_ACTIVITY_CATEGORY_CATEGORY_ID = "CUSTOM_ACTIVITY_CATEGORY_CATEGORY_ID"
        const val CUSTOM_ACTIVITY_CATEGORY_CO2_AVOIDED = "CUSTOM_ACTIVITY_CATEGORY_CO2_AVOIDED"
        const val CUSTOM_ACTIVITY_CATEGORY_CO2_EMISSIONS = "CUSTOM_ACTIVITY_CATEGORY_CO2_EMISSIONS"
        const val CUSTOM_ACTIVITY_CATEGORY_QUANTITY = "CUSTOM_ACTIVITY_CATEGORY_QUANTITY"
        const val CUSTOM_ACTIVITY_CATEGORY_RECOINS = "CUSTOM_ACTIVITY_CATEGORY_RECOINS"
        const val CUSTOM_ACTIVITY_CATEGORY_CATEGORY = "CUSTOM_ACTIVITY_CATEGORY_CATEGORY"

        const val CUSTOM_CATEGORY_ID = "CUSTOM_CATEGORY_ID"
        const val CUSTOM_CATEGORY_NAME = "CUSTOM_CATEGORY_NAME"
        const val CUSTOM_CATEGORY_MAX_DAILY_QUANTITY = "CUSTOM_CATEGORY_MAX_DAILY_QUANTITY"
        const val CUSTOM_CATEGORY_DURATION = "CUSTOM_CATEGORY_DURATION"
        const val CUSTOM_CATEGORY_MAX_QUANTITY = "CUSTOM_CATEGORY_MAX_QUANTITY"
        const val CUSTOM_CATEGORY_CREATED_AT = "CUSTOM_CATEGORY_CREATED_AT"
        const val CUSTOM_CATEGORY_UPDATED_AT = "CUSTOM_CATEGORY_UPDATED_AT"
        const val CUSTOM_CATEGORY_DEFAULT = "CUSTOM_CATEGORY_DEFAULT"
        const val CUSTOM_CATEGORY_ICON_WEB = "CUSTOM_CATEGORY_ICON_WEB"
        const val CUSTOM_CATEGORY_IMAGE = "CUSTOM_CATEGORY_IMAGE"
    }

    /**
     * Writes the subclass's own fields into a fresh document and returns it. insert sets TYPE_KEY
     * and ENTITY_ID_KEY afterwards, so any value a subclass puts under those keys is overwritten.
     */
    protected abstract fun MutableDocument.setEntity(entity: T): MutableDocument

    /**
     * Rebuilds an entity from a stored document. findAll catches anything this throws and drops
     * that document, while findById lets the exception reach its caller.
     */
    protected abstract fun Document.toEntity(): T

    /**
     * Value stored under TYPE_KEY; it scopes every query in this class, so two subclasses
     * returning the same value would list, replace and clear each other's documents.
     */
    protected abstract val entityType: String

    /**
     * Returns null when the key is absent instead of calling the typed getter. This matters
     * because getters such as getLong or getInt give a default like 0 for missing keys, which
     * could not be told apart from a stored 0.
     */
    protected fun <T : Any> Dictionary.readOptionalFromDictionary(
        key: String,
        function: (String) -> T?
    ): T? = if (contains(key)) function(key) else null

    /**
     * Document-level twin of readOptionalFromDictionary, used for top-level properties.
     */
    protected fun <T : Any> Document.readOptionalFromDocument(
        key: String,
        function: (String) -> T?
    ): T? = if (contains(key)) function(key) else null

    /**
     * Selects the document id (Meta.id, result column 0) of every document whose TYPE_KEY equals
     * entityType; findAll and clear read column 0 of each row.
     */
    protected open fun queryAllIds(): List<Result> = QueryBuilder.select(SelectResult.expression(Meta.id))
        .from(DataSource.database(database))
        .where(Expression.property(TYPE_KEY).equalTo(Expression.string(entityType)))
        .execute()
        .allResults() ?: listOf()

    /**
     * Finds the document id for an entity id within this entity type. If several documents match,
     * only the first returned row is used, and rows whose id column is not a string are skipped;
     * null means no match.
     */
    protected open fun findDocumentId(id: Long): String? = QueryBuilder.select(SelectResult.expression(Meta.id))
        .from(DataSource.database(database))
        .where(
            Expression.property(TYPE_KEY).equalTo(Expression.string(entityType))
                .and(Expression.property(ENTITY_ID_KEY).equalTo(Expression.longValue(id)))
        )
        .execute()
        .allResults().asSequence().mapNotNull { it.getString(0) }.firstOrNull()

    /**
     * Stores each non-null challenge source as its integer code. A null list writes nothing, so
     * the key stays absent and getChallengeSources returns an empty list, while a list holding
     * only nulls stores an empty array. Example: [A, null, B] with codes 3 and 7 is stored as [3,
     * 7].
     */
    protected fun MutableDocument.setChallengeSources(key: String, challengeSources: List<TransactionType?>?) {
        if (challengeSources != null) {
            val source = challengeSources.filterNotNull()
            val array = MutableArray()
            source.forEach { array.addInt(it.code) }
            setArray(key, array)
        }
    }

    /**
     * Writes one nested dictionary per category into an array, keeping list order. Within each
     * dictionary only non-null fields get keys, and a nested CustomCategory becomes its own
     * dictionary through setCustomCategory; getCustomActivityCategories reverses this.
     */
    protected fun MutableDictionary.setCustomActivityCategories(key: String, categories: List<CustomActivityCategory>) {
        val array = MutableArray()

        categories.forEach {
            val dictionary = MutableDictionary()

            it.categoryId?.let { dictionary.setLong(CUSTOM_ACTIVITY_CATEGORY_CATEGORY_ID, it) }
            it.co2Avoided?.let { dictionary.setWeight(CUSTOM_ACTIVITY_CATEGORY_CO2_AVOIDED, it) }
            it.co2Emissions?.let { dictionary.setWeight(CUSTOM_ACTIVITY_CATEGORY_CO2_EMISSIONS, it) }
            it.quantity?.let { dictionary.setInt(CUSTOM_ACTIVITY_CATEGORY_QUANTITY, it) }
            it.recoins?.let { dictionary.setDouble(CUSTOM_ACTIVITY_CATEGORY_RECOINS, it) }
            it.category?.let { dictionary.setCustomCategory(CUSTOM_ACTIVITY_CATEGORY_CATEGORY, it) }

            // An entry with every field null still adds an empty dictionary, so the read side gets
            // back one all-null entry and the list length is preserved.
            array.addDictionary(dictionary)
        }

        setArray(key, array)
    }

    /**
     * A null list leaves the key unset. getCategoryIds reads that back as an empty list, the same
     * result as an empty list stored here.
     */
    protected fun MutableDocument.setCategoryIds(key: String, categories: List<Long>?) {
        if (categories != null) {
            val array = MutableArray()
            categories.forEach { array.addLong(it) }
            setArray(key, array)
        }
    }

    /**
     * Builds a flat dictionary of the category's non-null fields under the CUSTOM_CATEGORY_ keys
     * and stores it under key; getCustomCategory reads the same keys. createdAt and updatedAt are
     * kept as the strings given, not parsed.
     */
    protected fun MutableDictionary.setCustomCategory(key: String, category: CustomCategory) {
        val dictionary = MutableDictionary()

        category.id?.let { dictionary.setLong(CUSTOM_CATEGORY_ID, it) }
        category.name?.let { dictionary.setString(CUSTOM_CATEGORY_NAME, it) }
        category.maxDailyQuantity?.let { dictionary.setInt(CUSTOM_CATEGORY_MAX_DAILY_QUANTITY, it) }
        category.duration?.let { dictionary.setLong(CUSTOM_CATEGORY_DURATION, it) }
        category.maxQuantity?.let { dictionary.setInt(CUSTOM_CATEGORY_MAX_QUANTITY, it) }
        category.createdAt?.let { dictionary.setString(CUSTOM_CATEGORY_CREATED_AT, it) }
        category.updatedAt?.let { dictionary.setString(CUSTOM_CATEGORY_UPDATED_AT, it) }
        category.default?.let { dictionary.setInt(CUSTOM_CATEGORY_DEFAULT, it) }
        category.iconWeb?.let { dictionary.setString(CUSTOM_CATEGORY_ICON_WEB, it) }
        category.image?.let { dictionary.setString(CUSTOM_CATEGORY_IMAGE, it) }
        category.slug?.let { dictionary.setString(CUSTOM_CATEGORY_SLUG, it) }
        category.description?.let { dictionary.setString(CUSTOM_CATEGORY_DESCRIPTION, it) }
        category.featuredGroupName?.let { dictionary.setString(CUSTOM_CATEGORY_FEATURED_GROUP_NAME, it) }
        category.plainGroupName?.let { dictionary.setString(CUSTOM_CATEGORY_PLAIN_GROUP_NAME, it) }
        category.featuredGroupDescription?.let { dictionary.setString(CUSTOM_CATEGORY_FEATURED_GROUP_DESCRIPTION, it) }
        category.plainGroupDescription?.let { dictionary.setString(CUSTOM_CATEGORY_PLAIN_GROUP_DESCRIPTION, it) }

        setDictionary(key, dictionary)
    }


    /**
     * Stores the instant as epoch milliseconds. Converting to UTC changes only the zone attached
     * to the value, not its millis, so 10:00 at +02:00 and 08:00 UTC store the same number; the
     * original zone is not kept.
     */
    protected fun MutableDocument.setDateTime(key: String, dateTime: DateTime) {
        val value = dateTime.toDateTime(DateTimeZone.UTC)
        setLong(key, value.millis)
    }

    /**
     * Distances are stored as a plain double of meters and rebuilt by getDistance through
     * Distance.fromMeters; a distance whose toMeters() is 1500.0 is stored as 1500.0.
     */
    protected fun MutableDictionary.setDistance(key: String, distance: Distance) {
        setDouble(key, distance.toMeters())
    }

    /**
     * Document-level twin of setDistance; writer and readers must agree on meters as the unit.
     */
    protected fun MutableDocument.setDistanceOnDocument(key: String, distance: Distance) {
        setDouble(key, distance.toMeters())
    }

    /**
     * Stored as a nested dictionary holding latitude and longitude doubles, which getLocation
     * reads back.
     */
    protected fun MutableDocument.setLocation(key: String, location: Location) {
        val dictionary = MutableDictionary()
        dictionary.setDouble(LOCATION_LATITUDE, location.latitude)
        dictionary.setDouble(LOCATION_LONGITUDE, location.longitude)

        setDictionary(key, dictionary)
    }

    /**
     * Only non-null flags are written, so a null about or results reads back as null through
     * readOptionalFromDictionary rather than false.
     */
    protected fun MutableDictionary.setPrivacySettingsInDictionary(key: String, settings: PrivacySettings) {
        val dictionary = MutableDictionary()
        settings.about?.let { dictionary.setBoolean(PRIVACY_ABOUT, it) }
        settings.results?.let { dictionary.setBoolean(PRIVACY_RESULTS, it) }

        setDictionary(key, dictionary)
    }

    /**
     * Same layout as setPrivacySettingsInDictionary but at document level;
     * getPrivacySettingsFromDocument reads it.
     */
    protected fun MutableDocument.setPrivacySettings(key: String, settings: PrivacySettings) {
        val dictionary = MutableDictionary()
        settings.about?.let { dictionary.setBoolean(PRIVACY_ABOUT, it) }
        settings.results?.let { dictionary.setBoolean(PRIVACY_RESULTS, it) }

        setDictionary(key, dictionary)
    }


    /**
     * Stores the km/h value as a bare double; getSpeed rebuilds the value by passing this number
     * straight to the Speed constructor.
     */
    protected fun MutableDocument.setSpeed(key: String, speed: Speed) {
        setDouble(key, speed.kmPerHour)
    }

    /**
     * Keeps iteration order; an empty iterable still stores an empty array, which getStringArray
     * returns as an empty list.
     */
    protected fun MutableDocument.setStringArray(key: String, iterable: Iterable<String>) {
        val array = MutableArray()
        iterable.forEach { array.addString(it) }
        setArray(key, array)
    }

    /**
     * One dictionary per summary, in list order; the transaction type is stored as its integer
     * code and weights as kilograms through setWeight. This is the layout nested in each year
     * entry, and setSummariesOnDocument writes the same layout at document level.
     */
    protected fun MutableDictionary.setSummaries(key: String, summaries: List<Summary>) {
        val array = MutableArray()
        summaries.forEach {
            val dictionary = MutableDictionary()

            it.transactionTypeId?.let { dictionary.setInt(SUMMARY_TRANSACTION_TYPE_ID, it.code) }
            it.co2Avoided?.let { dictionary.setWeight(SUMMARY_CO2_AVOIDED, it) }
            it.co2Emissions?.let { dictionary.setWeight(SUMMARY_CO2_EMISSIONS, it) }
            it.recoinsEarned?.let { dictionary.setDouble(SUMMARY_RECOINS_EARNED, it) }
            it.recoinsSpent?.let { dictionary.setDouble(SUMMARY_RECOINS_SPENT, it) }
            it.quantity?.let { dictionary.setDouble(SUMMARY_QUANTITY, it) }
            it.count?.let { dictionary.setInt(SUMMARY_COUNT, it) }
            it.challengeSourceId?.let { dictionary.setLong(SUMMARY_CHALLENGE_SOURCE_ID, it) }

            array.addDictionary(dictionary)
        }

        setArray(key, array)
    }

    /**
     * Same layout as setSummaries, so getSummariesFromDocument and getSummaries decode entries the
     * same way.
     */
    protected fun MutableDocument.setSummariesOnDocument(key: String, summaries: List<Summary>) {
        val array = MutableArray()
        summaries.forEach {
            val dictionary = MutableDictionary()

            it.transactionTypeId?.let { dictionary.setInt(SUMMARY_TRANSACTION_TYPE_ID, it.code) }
            it.co2Avoided?.let { dictionary.setWeight(SUMMARY_CO2_AVOIDED, it) }
            it.co2Emissions?.let { dictionary.setWeight(SUMMARY_CO2_EMISSIONS, it) }
            it.recoinsEarned?.let { dictionary.setDouble(SUMMARY_RECOINS_EARNED, it) }
            it.recoinsSpent?.let { dictionary.setDouble(SUMMARY_RECOINS_SPENT, it) }
            it.quantity?.let { dictionary.setDouble(SUMMARY_QUANTITY, it) }
            it.count?.let { dictionary.setInt(SUMMARY_COUNT, it) }
            it.challengeSourceId?.let { dictionary.setLong(SUMMARY_CHALLENGE_SOURCE_ID, it) }

            array.addDictionary(dictionary)
        }

        setArray(key, array)
    }

    /**
     * Weights are stored as a double of kilograms and rebuilt by getWeight with Weight(kg); a 2.5
     * kg weight is stored as 2.5.
     */
    protected fun MutableDictionary.setWeight(key: String, weight: Weight) {
        setDouble(key, weight.kg)
    }

    /**
     * Document-level twin of setWeight; it also stores kilograms.
     */
    protected fun MutableDocument.setWeightOnDocument(key: String, weight: Weight) {
        setDouble(key, weight.kg)
    }

    /**
     * Each year becomes a dictionary whose summaries and custom activity categories are nested
     * arrays of dictionaries, and each category entry nests a CustomCategory dictionary in turn.
     * getYearStatistics walks the same structure back.
     */
    protected fun MutableDocument.setYearStatistics(key: String, years: List<YearStatistics>) {
        val array = MutableArray()

        years.forEach {
            val dictionary = MutableDictionary()

            // The year is stored as a string, matching the getString read in getYearStatistics.
            it.year?.let { dictionary.setString(YEAR_YEAR, it) }
            it.co2Avoided?.let { dictionary.setWeight(YEAR_CO2_AVOIDED, it) }
            it.co2Emissions?.let { dictionary.setWeight(YEAR_CO2_EMISSIONS, it) }
            it.recoinsEarned?.let { dictionary.setDouble(YEAR_RECOINS_EARNED, it) }
            it.recoinsSpent?.let { dictionary.setDouble(YEAR_RECOINS_SPENT, it) }
            it.meters?.let { dictionary.setDistance(YEAR_METERS, it) }
            it.summary?.let { dictionary.setSummaries(YEAR_SUMMARY, it) }
            it.customActivityCategories?.let { dictionary.setCustomActivityCategories(YEAR_CUSTOM_ACTIVITY_CATEGORIES, it) }

            array.addDictionary(dictionary)
        }

        setArray(key, array)
    }

    /**
     * Reads the entity id written by insert. On a document without that key, getLong gives its
     * default of 0, the same value insert uses for entities with a null id.
     */
    protected val Document.entityId: Long
        get() = getLong(ENTITY_ID_KEY)

    /**
     * Returns null when no document of this type has that entity id or the document can no longer
     * be loaded; any exception from toEntity propagates to the caller.
     */
    override fun findById(id: Long): T? = findDocumentId(id)
        ?.let { database.getDocument(it) }
        ?.toEntity()

    /**
     * Removes only the first matching document found by findDocumentId. The null checks cover both
     * no match and a document that disappeared between the query and the load.
     */
    override fun deleteById(id: Long) {
        val documentId = findDocumentId(id)
        if (documentId != null) {
            val document = database.getDocument(documentId)
            if (document != null) {
                database.delete(document)
            }
        }
    }

    /**
     * Inserts one at a time, each replacing any stored document with the same id, and returns the
     * ids in the collection's iteration order with null mapped to 0. Example: entities with ids 5
     * and null return [5, 0]; two entities sharing an id leave only the later one stored.
     */
    override fun insertAll(entities: Collection<T>): List<Long> {
        entities.forEach { insert(it) }
        return entities.map { it.id ?: 0L }
    }

    /**
     * Deletes every document of this entity type and leaves other types in the same database
     * alone; a document that is already gone when fetched is skipped by the safe call.
     */
    override fun clear() {
        queryAllIds()
            .forEach { database.getDocument(it.getString(0))?.apply(database::delete) }
    }

    /**
     * Entities without an id are stored under entity id 0, so inserting one id-less entity first
     * deletes the one saved before it.
     */
    override fun insert(entity: T): Long {
        val entityId = entity.id ?: 0L
        // Any previously stored document for this entity id is replaced.
        deleteById(entityId)
        // A document created without an explicit id gets one assigned by the library, so the
        // document id changes on every insert; lookups always go through ENTITY_ID_KEY, not the
        // document id.
        val document = MutableDocument()
        // setEntity returns the document, so the type and id can be chained onto the same instance
        // before it is saved.
        document.setEntity(entity)
            .setString(TYPE_KEY, entityType)
            .setLong(ENTITY_ID_KEY, entityId)

        Log.d("CouchBaseDatabase", "Saving entity $entityType of id $entityId to document ${document.id}")

        // LAST_WRITE_WINS makes the save overwrite rather than fail if the same document was
        // changed concurrently.
        database.save(document, ConcurrencyControl.LAST_WRITE_WINS)
        return entityId
    }

    /**
     * Loads every document of this type, skipping ids that are not strings, documents that are
     * gone, and documents whose toEntity throws. Failures are logged at SEVERE with the document
     * id, so one unreadable document does not fail the whole list; result order follows the query
     * rows.
     */
    override fun findAll(): List<T> {
        return queryAllIds()
            .mapNotNull { it.getString(0) }
            .mapNotNull {
                try {
                    database.getDocument(it)?.toEntity()
                } catch (th: Throwable) {
                    Logger.getGlobal().log(
                        Level.SEVERE,
                        """
                        |${this::class.qualifiedName}
                        |CANNOT LOAD ENTITY FROM DOCUMENT: $it
                    """.trimMargin(),
                        th
                    )
                    null
                }
            }
    }

    /**
     * Decodes the codes written by setChallengeSources. Codes that TransactionType.fromCode does
     * not recognise come back null and are dropped, so the result can be shorter than the stored
     * array; a missing key or a non-array value gives an empty list.
     */
    protected fun Document.getChallengeSources(key: String): List<TransactionType> {
        if (!contains(key)) {
            return listOf()
        }
        val challengeSourceId = mutableListOf<TransactionType>()
        val array = getArray(key)
        if (array != null) {
            repeat(array.count()) {
                val transactionType = TransactionType.fromCode(array.getInt(it))
                if (transactionType != null) {
                    challengeSourceId.add(transactionType)
                }
            }
        }
        return challengeSourceId
    }

    /**
     * Returns null when the key is missing or holds no array; otherwise it builds one entry per
     * array element that is a dictionary and skips any other element. Absent fields inside an
     * entry become null, and the nested category is read through getCustomCategory.
     */
    protected fun Dictionary.getCustomActivityCategories(key: String): List<CustomActivityCategory>? {
        if (!contains(key)) {
            return null
        }

        val dictionaries = getArray(key) ?: return null
        val categories = mutableListOf<CustomActivityCategory>()

        repeat(dictionaries.count()) {
            dictionaries.getDictionary(it)?.let { dictionary ->
                val categoryId = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_CATEGORY_CATEGORY_ID, dictionary::getLong)
                val co2Avoided = dictionary.getWeight(CUSTOM_ACTIVITY_CATEGORY_CO2_AVOIDED)
                val co2Emissions = dictionary.getWeight(CUSTOM_ACTIVITY_CATEGORY_CO2_EMISSIONS)
                val quantity = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_CATEGORY_QUANTITY, dictionary::getInt)
                val recoins = dictionary.readOptionalFromDictionary(CUSTOM_ACTIVITY_CATEGORY_RECOINS, dictionary::getDouble)
                val category = dictionary.getCustomCategory(CUSTOM_ACTIVITY_CATEGORY_CATEGORY)

                categories.add(
                    CustomActivityCategory(
                        categoryId = categoryId,
                        co2Avoided = co2Avoided,
                        co2Emissions = co2Emissions,
                        quantity = quantity,
                        recoins = recoins,
                        category = category
                    )
                )
            }
        }

        return categories
    }


    /**
     * Unlike the dictionary readers, a missing key gives an empty list rather than null, matching
     * setCategoryIds, which writes nothing for a null list.
     */
    protected fun Document.getCategoryIds(key: String): List<Long> {
        if (!contains(key)) {
            return listOf()
        }
        val categoryIds = mutableListOf<Long>()
        val array = getArray(key)
        if (array != null) {
            repeat(array.count()) {
                categoryIds.add(array.getLong(it))
            }
        }
        return categoryIds
    }

    /**
     * Returns null if the key is absent or holds no dictionary. Otherwise every field goes through
     * readOptionalFromDictionary, so a field missing in storage is null in the result rather than
     * 0 or another default.
     */
    protected fun Dictionary.getCustomCategory(key: String): CustomCategory? {
        if (!contains(key)) {
            return null
        }

        val dictionary = getDictionary(key) ?: return null

        val id = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_ID, dictionary::getLong)
        val name = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_NAME, dictionary::getString)
        val maxDailyQuantity = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_MAX_DAILY_QUANTITY, dictionary::getInt)
        val duration = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_DURATION, dictionary::getLong)
        val maxQuantity = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_MAX_QUANTITY, dictionary::getInt)
        val createdAt = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_CREATED_AT, dictionary::getString)
        val updatedAt = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_UPDATED_AT, dictionary::getString)
        val default = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_DEFAULT, dictionary::getInt)
        val iconWeb = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_ICON_WEB, dictionary::getString)
        val image = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_IMAGE, dictionary::getString)
        val slug = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_SLUG, dictionary::getString)
        val description = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_DESCRIPTION, dictionary::getString)
        val featuredGroupName = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_FEATURED_GROUP_NAME, dictionary::getString)
        val plainGroupName = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_PLAIN_GROUP_NAME, dictionary::getString)
        val featuredGroupDescription = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_FEATURED_GROUP_DESCRIPTION, dictionary::getString)
        val plainGroupDescription = dictionary.readOptionalFromDictionary(CUSTOM_CATEGORY_PLAIN_GROUP_DESCRIPTION, dictionary::getString)

        return CustomCategory(
            id = id,
            name = name,
            maxDailyQuantity = maxDailyQuantity,
            duration = duration,
            maxQuantity = maxQuantity,
            createdAt = createdAt,
            updatedAt = updatedAt,
            default = default,
            iconWeb = iconWeb,
            image = image,
            slug = slug,
            description = description,
            featuredGroupName = featuredGroupName,
            plainGroupName = plainGroupName,
            featuredGroupDescription = featuredGroupDescription,
            plainGroupDescription = plainGroupDescription
        )
    }

    /**
     * Rebuilds the instant from the stored millis with a UTC zone attached.
     */
    protected fun Dictionary.getDateTime(key: String): DateTime? {
        if (!contains(key)) {
            return null
        }
        return DateTime(getLong(key), DateTimeZone.UTC)
    }

    protected fun Document.getDateTimeFromDocument(key: String): DateTime? {
        if (!contains(key)) {
            return null
        }
        // Same instant as getDateTime, but the default time zone is attached instead of UTC, so
        // field values can differ: millis stored for 08:00 UTC read back as 10:00 when the default
        // zone is +02:00.
        return DateTime(getLong(key))
    }

    /**
     * Inverse of setDistance: the stored double is meters.
     */
    protected fun Dictionary.getDistance(key: String): Distance? {
        if (!contains(key)) {
            return null
        }
        return Distance.fromMeters(getDouble(key))
    }

    protected fun Document.getDistanceFromDocument(key: String): Distance? {
        if (!contains(key)) {
            return null
        }
        return Distance.fromMeters(getDouble(key))
    }

    /**
     * Latitude and longitude are read without contains checks, so a location dictionary missing
     * one of them gives the getDouble default of 0.0 for it instead of null. A key that holds no
     * dictionary yields null.
     */
    protected fun Document.getLocation(key: String): Location? {
        if (!contains(key)) {
            return null
        }

        return getDictionary(key)?.let { dictionary ->
            val latitudeValue = dictionary.getDouble(LOCATION_LATITUDE)
            val longitudeValue = dictionary.getDouble(LOCATION_LONGITUDE)

            Location(
                latitude = latitudeValue,
                longitude = longitudeValue
            )
        }
    }

    /**
     * Each flag stays null when absent, so callers can tell an unset flag from false.
     */
    protected fun Dictionary.getPrivacySettings(key: String): PrivacySettings? {
        if (!contains(key)) {
            return null
        }

        return getDictionary(key)?.let { dictionary ->
            val about = dictionary.readOptionalFromDictionary(PRIVACY_ABOUT, dictionary::getBoolean)
            val results = dictionary.readOptionalFromDictionary(PRIVACY_RESULTS, dictionary::getBoolean)

            PrivacySettings(
                about = about,
                results = results
            )
        }
    }
    
    /**
     * Document-level copy of getPrivacySettings, for settings written by setPrivacySettings.
     */
    protected fun Document.getPrivacySettingsFromDocument(key: String): PrivacySettings? {
        if (!contains(key)) {
            return null
        }

        return getDictionary(key)?.let { dictionary ->
            val about = dictionary.readOptionalFromDictionary(PRIVACY_ABOUT, dictionary::getBoolean)
            val results = dictionary.readOptionalFromDictionary(PRIVACY_RESULTS, dictionary::getBoolean)

            PrivacySettings(
                about = about,
                results = results
            )
        }
    }
    /**
     * Inverse of setSpeed: the stored number goes to Speed unchanged.
     */
    protected fun Document.getSpeed(key: String): Speed? {
        if (!contains(key)) {
            return null
        }
        return Speed(getDouble(key))
    }

    /**
     * There is no contains check here: a missing key or a value that is not an array gives an
     * empty list, and elements that are not strings are skipped.
     */
    protected fun Document.getStringArray(key: String): List<String> {
        return mutableListOf<String>()
            .also { list ->
                val array = getArray(key)
                if (array != null) {
                    repeat(array.count()) { index ->
                        array.getString(index)?.let { list.add(it) }
                    }
                }
            }
    }

    /**
     * Decodes entries written by setSummaries. It returns null for a missing or non-array key and
     * skips array elements that are not dictionaries. The stored type code goes through
     * TransactionType.fromCode, which also receives null when the code is absent.
     */
    protected fun Dictionary.getSummaries(key: String): List<Summary>? {
        if (!contains(key)) {
            return null
        }

        val dictionaries = getArray(key) ?: return null
        val summaries = mutableListOf<Summary>()

        repeat(dictionaries.count()) {
            dictionaries.getDictionary(it)?.let { dictionary ->
                val transactionTypeId =
                    dictionary.readOptionalFromDictionary(SUMMARY_TRANSACTION_TYPE_ID, dictionary::getInt)
                val co2Avoided = dictionary.getWeight(SUMMARY_CO2_AVOIDED)
                val co2Emissions = dictionary.getWeight(SUMMARY_CO2_EMISSIONS)
                val recoinsEarned = dictionary.readOptionalFromDictionary(SUMMARY_RECOINS_EARNED, dictionary::getDouble)
                val recoinsSpent = dictionary.readOptionalFromDictionary(SUMMARY_RECOINS_SPENT, dictionary::getDouble)
                val quantity = dictionary.readOptionalFromDictionary(SUMMARY_QUANTITY, dictionary::getDouble)
                val count = dictionary.readOptionalFromDictionary(SUMMARY_COUNT, dictionary::getInt)
                val challengeSourceId = dictionary.readOptionalFromDictionary(SUMMARY_CHALLENGE_SOURCE_ID, dictionary::getLong)

                summaries.add(
                    Summary(
                        transactionTypeId = TransactionType.fromCode(transactionTypeId),
                        co2Avoided = co2Avoided,
                        co2Emissions = co2Emissions,
                        recoinsEarned = recoinsEarned,
                        recoinsSpent = recoinsSpent,
                        quantity = quantity,
                        count = count,
                        challengeSourceId = challengeSourceId
                    )
                )
            }
        }

        return summaries
    }

    /**
     * Mirror of getSummaries for the array that setSummariesOnDocument writes at document level.
     */
    protected fun Document.getSummariesFromDocument(key: String): List<Summary>? {
        if (!contains(key)) {
            return null
        }

        val dictionaries = getArray(key) ?: return null
        val summaries = mutableListOf<Summary>()

        repeat(dictionaries.count()) {
            dictionaries.getDictionary(it)?.let { dictionary ->
                val transactionTypeId =
                    dictionary.readOptionalFromDictionary(SUMMARY_TRANSACTION_TYPE_ID, dictionary::getInt)
                val co2Avoided = dictionary.getWeight(SUMMARY_CO2_AVOIDED)
                val co2Emissions = dictionary.getWeight(SUMMARY_CO2_EMISSIONS)
                val recoinsEarned = dictionary.readOptionalFromDictionary(SUMMARY_RECOINS_EARNED, dictionary::getDouble)
                val recoinsSpent = dictionary.readOptionalFromDictionary(SUMMARY_RECOINS_SPENT, dictionary::getDouble)
                val quantity = dictionary.readOptionalFromDictionary(SUMMARY_QUANTITY, dictionary::getDouble)
                val count = dictionary.readOptionalFromDictionary(SUMMARY_COUNT, dictionary::getInt)
                val challengeSourceId = dictionary.readOptionalFromDictionary(SUMMARY_CHALLENGE_SOURCE_ID, dictionary::getLong)

                summaries.add(
                    Summary(
                        transactionTypeId = TransactionType.fromCode(transactionTypeId),
                        co2Avoided = co2Avoided,
                        co2Emissions = co2Emissions,
                        recoinsEarned = recoinsEarned,
                        recoinsSpent = recoinsSpent,
                        quantity = quantity,
                        count = count,
                        challengeSourceId = challengeSourceId
                    )
                )
            }
        }

        return summaries
    }

    /**
     * Inverse of setWeight: the double is kilograms.
     */
    protected fun Dictionary.getWeight(key: String): Weight? {
        if (!contains(key)) {
            return null
        }
        return Weight(getDouble(key))
    }

    /**
     * Document-level twin of getWeight; it also returns null for an absent key.
     */
    protected fun Document.getWeightFromDocument(key: String): Weight? {
        if (!contains(key)) {
            return null
        }
        return Weight(getDouble(key))
    }

    /**
     * Decodes the nested year structure written by setYearStatistics. It returns null for a
     * missing or non-array key and skips entries that are not dictionaries. Each year's summaries
     * and categories are read with getSummaries and getCustomActivityCategories, which give null
     * when those nested keys are absent.
     */
    protected fun Document.getYearStatistics(key: String): List<YearStatistics>? {
        if (!contains(key)) {
            return null
        }

        val dictionaries = getArray(key) ?: return null
        val stats = mutableListOf<YearStatistics>()

        repeat(dictionaries.count()) {
            dictionaries.getDictionary(it)?.let { dictionary ->
                val year = dictionary.readOptionalFromDictionary(YEAR_YEAR, dictionary::getString)
                val co2Avoided = dictionary.getWeight(YEAR_CO2_AVOIDED)
                val co2Emissions = dictionary.getWeight(YEAR_CO2_EMISSIONS)
                val recoinsEarned = dictionary.readOptionalFromDictionary(YEAR_RECOINS_EARNED, dictionary::getDouble)
                val recoinsSpent = dictionary.readOptionalFromDictionary(YEAR_RECOINS_SPENT, dictionary::getDouble)
                val meters = dictionary.getDistance(YEAR_METERS)
                val summary = dictionary.getSummaries(YEAR_SUMMARY)
                val customActivityCategories = dictionary.getCustomActivityCategories(YEAR_CUSTOM_ACTIVITY_CATEGORIES)

                stats.add(
                    YearStatistics(
                        year = year,
                        co2Avoided = co2Avoided,
                        co2Emissions = co2Emissions,
                        recoinsEarned = recoinsEarned,
                        recoinsSpent = recoinsSpent,
                        meters = meters,
                        summary = summary,
                        customActivityCategories = customActivityCategories
                    )
                )
            }
        }

        return stats
    }
}
