/*
 * Maps a Challenge entity to and from a Couchbase Lite document by hand, as a CouchbaseRepository
 * over the given Database. Writing goes through setEntity, which sets the top-level fields and
 * then calls nested writers that build MutableDictionary and MutableArray trees. Leaderboards hold
 * a users ranking and a list of team types. Each team type holds a list of teams, and each team
 * holds its own ranking of competitors. Reading mirrors this in toEntity, whose helpers check
 * contains before fetching each nested value, and both directions must use the same companion key
 * constants for a value to round-trip.
 */
package com.zenrania.changers.data.challenge

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.InChallengeStatistics
import com.zenrania.changers.domain.model.statistics.Leaderboards
import com.zenrania.changers.domain.model.statistics.Ranking
import com.zenrania.changers.domain.model.statistics.TeamStatistics
import com.zenrania.changers.domain.model.statistics.TeamTypeStatistics
import com.couchbase.lite.Database
import com.couchbase.lite.Dictionary
import com.couchbase.lite.Document
import com.couchbase.lite.MutableArray
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument

/**
 * Adds no fields of its own, and every helper is a private extension that works only on its
 * receiver and arguments, so the mapping keeps no shared mutable state here.
 */
class ChallengeMapper(
    db: Database
) : CouchbaseRepository<Challenge>(db) {
    /**
     * Overrides the type string declared by CouchbaseRepository for this mapper.
     */
    override val entityType = "Challenge"

    /**
     * Returns null both when the key is absent and when it holds something other than a
     * dictionary, since getDictionary yields null then. writeInChallengeStatistics always stores a
     * dictionary, so a written InChallengeStatistics whose fields are all null reads back as a
     * non-null object with all-null fields, not as null.
     */
    private fun Document.readInChallengeStatistics(key: String): InChallengeStatistics? {
        return if (contains(key)) {
            getDictionary(key)?.let { dictionary ->
                val co2Avoided = dictionary.getWeight(C_IN_CHALLENGE_STATISTICS_CO2_AVOIDED)
                val co2Emissions = dictionary.getWeight(C_IN_CHALLENGE_STATISTICS_CO2_EMISSIONS)
                // These use an optional read, so a recoins value that was null when written
                // (and therefore omitted) reads back as null, not 0.0.
                val recoinsEarned = dictionary.readOptionalFromDictionary(
                    C_IN_CHALLENGE_STATISTICS_RECOINS_EARNED,
                    dictionary::getDouble
                )
                val recoinsSpent = dictionary.readOptionalFromDictionary(
                    C_IN_CHALLENGE_STATISTICS_RECOINS_SPENT,
                    dictionary::getDouble
                )
                val meters = dictionary.getDistance(C_IN_CHALLENGE_STATISTICS_METERS)
                // Summaries and custom categories pair with setSummaries and
                // setCustomActivityCategories in writeInChallengeStatistics, so a change to the
                // key or format on one side must be made on the other as well.
                val summary = dictionary.getSummaries(C_IN_CHALLENGE_STATISTICS_SUMMARY)
                val customCategories = dictionary.getCustomActivityCategories(
                    C_IN_CHALLENGE_STATISTICS_CUSTOM_ACTIVITY_CATEGORIES
                )
                // These are positional arguments, so their order must match the
                // InChallengeStatistics constructor; swapping two values of the same type would
                // still compile.
                InChallengeStatistics(
                    co2Avoided,
                    co2Emissions,
                    recoinsEarned,
                    recoinsSpent,
                    meters,
                    summary,
                    customCategories
                )
            }
        } else null
    }

    /**
     * Follows the same rule as readInChallengeStatistics: an absent key or a non-dictionary value
     * gives null. The ranking and the team types are read independently, so either can be null
     * inside a non-null Leaderboards. Because writeLeaderboards always writes the dictionary, a
     * Leaderboards with both parts null reads back as Leaderboards(null, null).
     */
    private fun Document.readLeaderboards(key: String): Leaderboards? {
        return if (contains(key)) {
            getDictionary(key)?.let { dictionary ->
                val ranking = dictionary.readRanking(C_LEADERBOARDS_USERS)
                val teamTypes = dictionary.readTeamTypes(C_LEADERBOARDS_TEAM_TYPES)
                Leaderboards(ranking, teamTypes)
            }
        } else null
    }

    /**
     * Builds one TeamTypeStatistics for each array element that is a dictionary and skips elements
     * of any other type. For example, a three-element array whose middle item is a string yields a
     * list of two. An empty array yields an empty list, while a missing key yields null.
     */
    private fun Dictionary.readTeamTypes(key: String): List<TeamTypeStatistics>? {
        return if (contains(key)) {
            getArray(key)?.let { teams ->
                mutableListOf<TeamTypeStatistics>().apply {
                    // Within a team type, users is read as a plain Int, whereas a team's users in
                    // readTeams is a whole Ranking; the two keys and shapes must not be mixed up
                    // when either reader is edited.
                    val count = teams.count()
                    (0 until count).forEach { index ->
                        teams.getDictionary(index)?.let { dictionary ->
                            add(
                                TeamTypeStatistics(
                                    id = dictionary.readOptionalFromDictionary(C_TEAM_TYPE_ID, dictionary::getLong),
                                    name = dictionary.readOptionalFromDictionary(
                                        C_TEAM_TYPE_NAME,
                                        dictionary::getString
                                    ),
                                    users = dictionary.readOptionalFromDictionary(
                                        C_TEAM_TYPE_USERS,
                                        dictionary::getInt
                                    ),
                                    co2Avoided = dictionary.getWeight(C_TEAM_TYPE_CO2_AVOIDED),
                                    co2Emissions = dictionary.getWeight(C_TEAM_TYPE_CO2_EMISSIONS),
                                    co2Balance = dictionary.getWeight(C_TEAM_TYPE_CO2_BALANCE),
                                    meters = dictionary.getDistance(C_TEAM_TYPE_METERS),
                                    recoinsEarned = dictionary.readOptionalFromDictionary(
                                        C_TEAM_TYPE_RECOINS_EARNED,
                                        dictionary::getDouble
                                    ),
                                    recoinsSpent = dictionary.readOptionalFromDictionary(
                                        C_TEAM_TYPE_RECOINS_SPENT,
                                        dictionary::getDouble
                                    ),
                                    position = dictionary.readOptionalFromDictionary(
                                        C_TEAM_TYPE_POSITION,
                                        dictionary::getInt
                                    ),
                                    total = dictionary.readOptionalFromDictionary(
                                        C_TEAM_TYPE_TOTAL,
                                        dictionary::getInt
                                    ),
                                    teams = dictionary.readTeams(C_TEAM_TYPE_TEAMS)
                                )
                            )
                        }
                    }
                }
            }
        } else null
    }

    /**
     * Uses the same element-skipping and null-versus-empty rules as readTeamTypes. Each team
     * carries its own users Ranking through readRanking, plus average distance and average balance
     * fields that team types lack.
     */
    private fun Dictionary.readTeams(key: String): List<TeamStatistics>? {
        return if (contains(key)) {
            getArray(key)?.let { teams ->
                mutableListOf<TeamStatistics>().apply {
                    val count = teams.count()
                    (0 until count).forEach { index ->
                        teams.getDictionary(index)?.let { dictionary ->
                            add(
                                TeamStatistics(
                                    id = dictionary.readOptionalFromDictionary(C_TEAM_ID, dictionary::getLong),
                                    name = dictionary.readOptionalFromDictionary(C_TEAM_NAME, dictionary::getString),
                                    image = dictionary.readOptionalFromDictionary(C_TEAM_IMAGE, dictionary::getString),
                                    users = dictionary.readRanking(C_TEAM_USERS),
                                    co2Avoided = dictionary.getWeight(C_TEAM_CO2_AVOIDED),
                                    co2Emissions = dictionary.getWeight(C_TEAM_CO2_EMISSIONS),
                                    co2Balance = dictionary.getWeight(C_TEAM_CO2_BALANCE),
                                    meters = dictionary.getDistance(C_TEAM_METERS),
                                    recoinsEarned = dictionary.readOptionalFromDictionary(
                                        C_TEAM_RECOINS_EARNED,
                                        dictionary::getDouble
                                    ),
                                    recoinsSpent = dictionary.readOptionalFromDictionary(
                                        C_TEAM_RECOINS_SPENT,
                                        dictionary::getDouble
                                    ),
                                    position = dictionary.readOptionalFromDictionary(
                                        C_TEAM_POSITION,
                                        dictionary::getInt
                                    ),
                                    total = dictionary.readOptionalFromDictionary(C_TEAM_TOTAL, dictionary::getInt),
                                    averageMeters = dictionary.getDistance(C_TEAM_AVERAGE_METERS),
                                    averageCo2Balance = dictionary.getWeight(C_TEAM_AVERAGE_CO2_BALANCE)
                                )
                            )
                        }
                    }
                }
            }
        } else null
    }

    /**
     * Serves both the leaderboard users and each team's users, matching the single layout that
     * writeRanking produces. An absent key or a non-dictionary value gives null. Inside, me and
     * top are each optional, so a ranking dictionary with neither key gives Ranking(top = null, me
     * = null).
     */
    private fun Dictionary.readRanking(key: String): Ranking? {
        return if (contains(key)) {
            getDictionary(key)?.let { dictionary ->
                val me = if (dictionary.contains(C_TOP_USERS_ME)) {
                    dictionary.getDictionary(C_TOP_USERS_ME)?.readCompetitor()
                } else null

                // top is a var assigned inside the let lambda, so it stays null unless the top key
                // holds an array.
                var top: ArrayList<Competitor>? = null
                if (dictionary.contains(C_TOP_USERS_TOP)) {
                    dictionary.getArray(C_TOP_USERS_TOP)?.let { competitors ->
                        top = ArrayList<Competitor>().apply {
                            // Elements that are not dictionaries are dropped, so top can be
                            // shorter than the stored array, and an array with no dictionary
                            // entries gives an empty list rather than null.
                            val count = competitors.count()
                            (0 until count).forEach { index ->
                                competitors.getDictionary(index)?.readCompetitor()?.let { competitor ->
                                    add(competitor)
                                }
                            }
                        }
                    }
                }
                // Named arguments keep top and me from being swapped.
                Ranking(top = top, me = me)
            }
        } else null
    }

    /**
     * Always stores a fresh dictionary under key, replacing whatever was there, and adds only the
     * non-null fields. The reader depends on those omitted keys to restore nulls.
     */
    private fun MutableDocument.writeInChallengeStatistics(key: String, entity: InChallengeStatistics) {
        setDictionary(key, MutableDictionary().also { dictionary ->
            entity.co2Avoided?.let { dictionary.setWeight(C_IN_CHALLENGE_STATISTICS_CO2_AVOIDED, it) }
            entity.co2Emissions?.let { dictionary.setWeight(C_IN_CHALLENGE_STATISTICS_CO2_EMISSIONS, it) }
            entity.recoinsEarned?.let { dictionary.setDouble(C_IN_CHALLENGE_STATISTICS_RECOINS_EARNED, it) }
            entity.recoinsSpent?.let { dictionary.setDouble(C_IN_CHALLENGE_STATISTICS_RECOINS_SPENT, it) }
            entity.meters?.let { dictionary.setDistance(C_IN_CHALLENGE_STATISTICS_METERS, it) }
            entity.summary?.let { dictionary.setSummaries(C_IN_CHALLENGE_STATISTICS_SUMMARY, it) }
            entity.customActivityCategories
                ?.let { dictionary.setCustomActivityCategories(C_IN_CHALLENGE_STATISTICS_CUSTOM_ACTIVITY_CATEGORIES, it) }
        })
    }

    /**
     * Builds a new MutableDictionary, so nothing from an earlier leaderboards value under the same
     * key survives. The users and team types are each written only when they are non-null.
     */
    private fun MutableDocument.writeLeaderboards(key: String, entity: Leaderboards) {
        setDictionary(key, MutableDictionary().also { dictionary ->
            entity.users?.let { dictionary.writeRanking(C_LEADERBOARDS_USERS, it) }
            entity.teamTypes?.let { dictionary.writeTeamTypes(C_LEADERBOARDS_TEAM_TYPES, it) }
        })
    }

    /**
     * Writes one team type in place on its receiver, which writeTeamTypes creates fresh for each
     * element. A null field leaves its key out, and teams recurses into writeTeams under the team
     * type's own key.
     */
    private fun MutableDictionary.writeTeamType(entity: TeamTypeStatistics) {
        entity.id?.let { setLong(C_TEAM_TYPE_ID, it) }
        entity.name?.let { setString(C_TEAM_TYPE_NAME, it) }
        entity.users?.let { setInt(C_TEAM_TYPE_USERS, it) }
        entity.co2Avoided?.let { setWeight(C_TEAM_TYPE_CO2_AVOIDED, it) }
        entity.co2Emissions?.let { setWeight(C_TEAM_TYPE_CO2_EMISSIONS, it) }
        entity.co2Balance?.let { setWeight(C_TEAM_TYPE_CO2_BALANCE, it) }
        entity.meters?.let { setDistance(C_TEAM_TYPE_METERS, it) }
        entity.recoinsEarned?.let { setDouble(C_TEAM_TYPE_RECOINS_EARNED, it) }
        entity.recoinsSpent?.let { setDouble(C_TEAM_TYPE_RECOINS_SPENT, it) }
        entity.position?.let { setInt(C_TEAM_TYPE_POSITION, it) }
        entity.total?.let { setInt(C_TEAM_TYPE_TOTAL, it) }
        entity.teams?.let { writeTeams(C_TEAM_TYPE_TEAMS, it) }
    }

    /**
     * The list order becomes the array order, which readTeamTypes reads back by index. An empty
     * list stores an empty array and reads back as an empty list, not null.
     */
    private fun MutableDictionary.writeTeamTypes(key: String, teamTypes: List<TeamTypeStatistics>) {
        val array = MutableArray()
        teamTypes.forEach { statistics ->
            val dictionary = MutableDictionary()
            dictionary.writeTeamType(statistics)
            array.addDictionary(dictionary)
        }
        setArray(key, array)
    }

    /**
     * Works like writeTeamTypes but writes each team's fields inline; every key here must match
     * the one readTeams uses for the same field.
     */
    private fun MutableDictionary.writeTeams(key: String, teams: List<TeamStatistics>) {
        val array = MutableArray()
        teams.forEach { statistics ->
            val dictionary = MutableDictionary()
            statistics.id?.let { dictionary.setLong(C_TEAM_ID, it) }
            statistics.name?.let { dictionary.setString(C_TEAM_NAME, it) }
            statistics.image?.let { dictionary.setString(C_TEAM_IMAGE, it) }
            // A team's users go through writeRanking, so each team nests a full ranking dictionary
            // under its own users key.
            statistics.users?.let { dictionary.writeRanking(C_TEAM_USERS, it) }
            statistics.co2Avoided?.let { dictionary.setWeight(C_TEAM_CO2_AVOIDED, it) }
            statistics.co2Emissions?.let { dictionary.setWeight(C_TEAM_CO2_EMISSIONS, it) }
            statistics.co2Balance?.let { dictionary.setWeight(C_TEAM_CO2_BALANCE, it) }
            statistics.meters?.let { dictionary.setDistance(C_TEAM_METERS, it) }
            statistics.recoinsEarned?.let { dictionary.setDouble(C_TEAM_RECOINS_EARNED, it) }
            statistics.recoinsSpent?.let { dictionary.setDouble(C_TEAM_RECOINS_SPENT, it) }
            statistics.position?.let { dictionary.setInt(C_TEAM_POSITION, it) }
            statistics.total?.let { dictionary.setInt(C_TEAM_TOTAL, it) }
            statistics.averageMeters?.let { dictionary.setDistance(C_TEAM_AVERAGE_METERS, it) }
            statistics.averageCo2Balance?.let { dictionary.setWeight(C_TEAM_AVERAGE_CO2_BALANCE, it) }
            array.addDictionary(dictionary)
        }
        setArray(key, array)
    }

    /**
     * id, position and total are written unconditionally because setLong and setInt take non-null
     * values here, and the remaining fields are written only when set. Settings go through
     * setPrivacySettingsInDictionary, which pairs with getPrivacySettings in readCompetitor.
     */
    private fun MutableDictionary.writeCompetitor(entity: Competitor) {
        setLong(C_TOP_USER_STATS_ID, entity.id)
        entity.firstname?.let { setString(C_TOP_USER_STATS_FIRST_NAME, it) }
        entity.lastname?.let { setString(C_TOP_USER_STATS_LAST_NAME, it) }
        entity.image?.let { setString(C_TOP_USER_STATS_IMAGE, it) }
        entity.visible?.let { setBoolean(C_TOP_USER_STATS_VISIBLE, it) }
        entity.settings?.let { setPrivacySettingsInDictionary(C_TOP_USER_STATS_SETTINGS, it) }
        entity.enabled?.let { setBoolean(C_TOP_USER_STATS_ENABLED, it) }
        entity.co2Avoided?.let { setWeight(C_TOP_USER_STATS_CO2_AVOIDED, it) }
        entity.co2Emissions?.let { setWeight(C_TOP_USER_STATS_CO2_EMISSIONS, it) }
        entity.co2Balance?.let { setWeight(C_TOP_USER_STATS_CO2_BALANCE, it) }
        entity.meters?.let { setDistance(C_TOP_USER_STATS_METERS, it) }
        entity.recoinsEarned?.let { setDouble(C_TOP_USER_STATS_RECOINS_EARNED, it) }
        entity.recoinsSpent?.let { setDouble(C_TOP_USER_STATS_RECOINS_SPENT, it) }
        setInt(C_TOP_USER_STATS_POSITION, entity.position)
        setInt(C_TOP_USER_STATS_TOTAL, entity.total)
    }

    /**
     * The top key is omitted only when top is null. An empty list still writes an empty
     * array, which readRanking returns as an empty list. The same layout is used for leaderboard
     * users and for each team's users.
     */
    private fun MutableDictionary.writeRanking(key: String, entity: Ranking) {
        setDictionary(key, MutableDictionary().also { dictionary ->
            entity.top?.let { competitors ->
                val array = MutableArray()
                competitors.forEach { competitor ->
                    val item = MutableDictionary()
                    item.writeCompetitor(competitor)
                    array.addDictionary(item)
                }
                dictionary.setArray(C_TOP_USERS_TOP, array)
            }

            // me is written as a single nested dictionary rather than as an array entry, so
            // readRanking fetches it with getDictionary.
            entity.me?.let {
                val me = MutableDictionary()
                me.writeCompetitor(it)
                dictionary.setDictionary(C_TOP_USERS_ME, me)
            }
        })
    }

    /**
     * id, position and total use plain getLong and getInt, which in Couchbase Lite return 0 for a
     * missing key; these are the nested defaults the toEntity comment refers to. For example, a
     * competitor dictionary holding only a first name reads back with id 0, position 0 and total
     * 0. Every other field goes through the optional, weight, distance or settings readers.
     */
    private fun Dictionary.readCompetitor(): Competitor {
        return Competitor(
            id = getLong(C_TOP_USER_STATS_ID),
            firstname = this.readOptionalFromDictionary(C_TOP_USER_STATS_FIRST_NAME, this::getString),
            lastname = this.readOptionalFromDictionary(C_TOP_USER_STATS_LAST_NAME, this::getString),
            image = this.readOptionalFromDictionary(C_TOP_USER_STATS_IMAGE, this::getString),
            visible = this.readOptionalFromDictionary(C_TOP_USER_STATS_VISIBLE, this::getBoolean),
            settings = this.getPrivacySettings(C_TOP_USER_STATS_SETTINGS),
            enabled = this.readOptionalFromDictionary(C_TOP_USER_STATS_ENABLED, this::getBoolean),
            co2Avoided = this.getWeight(C_TOP_USER_STATS_CO2_AVOIDED),
            co2Emissions = this.getWeight(C_TOP_USER_STATS_CO2_EMISSIONS),
            co2Balance = this.getWeight(C_TOP_USER_STATS_CO2_BALANCE),
            meters = this.getDistance(C_TOP_USER_STATS_METERS),
            recoinsEarned = this.readOptionalFromDictionary(C_TOP_USER_STATS_RECOINS_EARNED, this::getDouble),
            recoinsSpent = this.readOptionalFromDictionary(C_TOP_USER_STATS_RECOINS_SPENT, this::getDouble),
            position = getInt(C_TOP_USER_STATS_POSITION),
            total = getInt(C_TOP_USER_STATS_TOTAL)
        )
    }

    /**
     * Sets each non-null Challenge field on the receiver and returns that same document so calls
     * can be chained. It only sets keys and never removes any, so a key already present on the
     * receiver keeps its stored value when the matching entity field is null.
     */
    override fun MutableDocument.setEntity(entity: Challenge): MutableDocument {
        entity.id?.let { setLong(C_ID, it) }
        entity.organisationId?.let { setLong(C_ORGANISATION_ID, it) }
        entity.stateId?.let { setInt(C_STATE_ID, it) }
        entity.treePlantingId?.let { setLong(C_TREE_PLANTING_ID, it) }
        entity.donationId?.let { setLong(C_DONATION_ID, it) }
        entity.startDate?.let { setString(C_START_DATE, it) }
        entity.endDate?.let { setString(C_END_DATE, it) }
        entity.type?.let { setInt(C_TYPE, it) }
        // Top-level category ids use setCategoryIds and getCategoryIds, which are separate from
        // the per-statistics custom categories written by setCustomActivityCategories.
        entity.challengeSources?.let { setChallengeSources(C_CHALLENGE_SOURCES, it) }
        entity.customActivityCategories?.let { setCategoryIds(C_CUSTOM_ACTIVITY_CATEGORIES, it) }
        entity.current?.let { setBoolean(C_CURRENT, it) }
        // organisation and user share one writer and one key layout; only their top-level keys
        // tell them apart.
        entity.organisation?.let { writeInChallengeStatistics(C_ORGANISATION, it) }
        entity.user?.let { writeInChallengeStatistics(C_USER, it) }
        entity.leaderboards?.let { writeLeaderboards(C_LEADERBOARDS, it) }
        entity.name?.let { setString(C_NAME, it) }
        return this
    }

    /**
     * Every field may be missing, and a missing field becomes null in the entity. The exceptions
     * are the nested defaults noted in readCompetitor.
     */
    override fun Document.toEntity(): Challenge {
        // Scalars use readOptionalFromDocument with a bound getter, the document counterpart of
        // the dictionary reader used by the nested helpers.
        val id = this.readOptionalFromDocument(C_ID, this::getLong)
        val organisationId = this.readOptionalFromDocument(C_ORGANISATION_ID, this::getLong)
        val stateId = this.readOptionalFromDocument(C_STATE_ID, this::getInt)
        val treePlantingId = this.readOptionalFromDocument(C_TREE_PLANTING_ID, this::getLong)
        val donationId = this.readOptionalFromDocument(C_DONATION_ID, this::getLong)
        val startDate = this.readOptionalFromDocument(C_START_DATE, this::getString)
        val endDate = this.readOptionalFromDocument(C_END_DATE, this::getString)
        val type = this.readOptionalFromDocument(C_TYPE, this::getInt)
        // These two call their helpers directly rather than through readOptionalFromDocument, so
        // how they treat a missing key is up to those helpers.
        val challengeSources = getChallengeSources(C_CHALLENGE_SOURCES)
        val customActivityCategories = getCategoryIds(C_CUSTOM_ACTIVITY_CATEGORIES)
        val current = this.readOptionalFromDocument(C_CURRENT, this::getBoolean)
        // Each nested object is read independently. A missing or non-dictionary organisation key
        // gives a null organisation without affecting user or leaderboards.
        val organisation = readInChallengeStatistics(C_ORGANISATION)
        val user = readInChallengeStatistics(C_USER)
        val leaderboards = readLeaderboards(C_LEADERBOARDS)
        val name = this.readOptionalFromDocument(C_NAME, this::getString)

        // Named arguments here, so the order of the locals above need not match the constructor.
        return Challenge(
            id = id,
            organisationId = organisationId,
            stateId = stateId,
            treePlantingId = treePlantingId,
            donationId = donationId,
            startDate = startDate,
            endDate = endDate,
            type = type,
            name = name,
            challengeSources = challengeSources,
            customActivityCategories = customActivityCategories,
            current = current,
            organisation = organisation,
            user = user,
            leaderboards = leaderboards
        )
    }

    /**
     * Key strings stored in every Challenge document. Writers and readers share these constants,
     * so changing a value leaves documents already stored under the old key unread. The prefixes
     * keep keys distinct at each nesting level, for example TEAM_ID, TEAM_TYPE_ID and
     * TOP_USER_STATS_ID.
     */
    private companion object {
        const val C_ID = "ID"
        const val C_ORGANISATION_ID = "ORGANISATION_ID"
        const val C_STATE_ID = "STATE_ID"
        const val C_TREE_PLANTING_ID = "TREE_PLANTING_ID"
        const val C_DONATION_ID = "DONATION_ID"
        const val C_START_DATE = "START_DATE"
        const val C_END_DATE = "END_DATE"
        const val C_TYPE = "TYPE"
        const val C_NAME = "NAME"
        const val C_CHALLENGE_SOURCES = "CHALLENGE_SOURCES"
        const val C_CUSTOM_ACTIVITY_CATEGORIES = "CUSTOM_ACTIVITY_CATEGORIES"
        const val C_CURRENT = "CURRENT"
        const val C_ORGANISATION = "ORGANISATION"
        const val C_USER = "USER"
        const val C_LEADERBOARDS = "LEADERBOARDS"

        /**
         * Keys inside the leaderboards dictionary.
         */
        const val C_LEADERBOARDS_USERS = "LEADERBOARDS_USERS"
        const val C_LEADERBOARDS_TEAM_TYPES = "LEADERBOARDS_TEAM_TYPES"

        /**
         * Keys inside each element of the team-types array; TEAM_TYPE_USERS holds an Int, not a
         * ranking.
         */
        const val C_TEAM_TYPE_ID = "TEAM_TYPE_ID"
        const val C_TEAM_TYPE_NAME = "TEAM_TYPE_NAME"
        const val C_TEAM_TYPE_USERS = "TEAM_TYPE_USERS"
        const val C_TEAM_TYPE_CO2_AVOIDED = "TEAM_TYPE_CO2_AVOIDED"
        const val C_TEAM_TYPE_CO2_EMISSIONS = "TEAM_TYPE_CO2_EMISSIONS"
        const val C_TEAM_TYPE_CO2_BALANCE = "TEAM_TYPE_CO2_BALANCE"
        const val C_TEAM_TYPE_METERS = "TEAM_TYPE_METERS"
        const val C_TEAM_TYPE_RECOINS_EARNED = "TEAM_TYPE_RECOINS_EARNED"
        const val C_TEAM_TYPE_RECOINS_SPENT = "TEAM_TYPE_RECOINS_SPENT"
        const val C_TEAM_TYPE_POSITION = "TEAM_TYPE_POSITION"
        const val C_TEAM_TYPE_TOTAL = "TEAM_TYPE_TOTAL"
        const val C_TEAM_TYPE_TEAMS = "TEAM_TYPE_TEAMS"

        /**
         * Keys inside each element of a team type's teams array; TEAM_USERS holds a nested ranking
         * dictionary.
         */
        const val C_TEAM_ID = "TEAM_ID"
        const val C_TEAM_NAME = "TEAM_NAME"
        const val C_TEAM_IMAGE = "TEAM_IMAGE"
        const val C_TEAM_USERS = "TEAM_USERS"
        const val C_TEAM_CO2_AVOIDED = "TEAM_CO2_AVOIDED"
        const val C_TEAM_CO2_EMISSIONS = "TEAM_CO2_EMISSIONS"
        const val C_TEAM_CO2_BALANCE = "TEAM_CO2_BALANCE"
        const val C_TEAM_METERS = "TEAM_METERS"
        const val C_TEAM_RECOINS_EARNED = "TEAM_RECOINS_EARNED"
        const val C_TEAM_RECOINS_SPENT = "TEAM_RECOINS_SPENT"
        const val C_TEAM_POSITION = "TEAM_POSITION"
        const val C_TEAM_TOTAL = "TEAM_TOTAL"
        const val C_TEAM_AVERAGE_METERS = "TEAM_AVERAGE_METERS"
        const val C_TEAM_AVERAGE_CO2_BALANCE = "TEAM_AVERAGE_CO2_BALANCE"

        /**
         * Keys inside a ranking dictionary, used both under LEADERBOARDS_USERS and under
         * TEAM_USERS.
         */
        const val C_TOP_USERS_TOP = "TOP_USERS_TOP"
        const val C_TOP_USERS_ME = "TOP_USERS_ME"

        /**
         * Keys inside each competitor dictionary, whether it sits in the top array or is stored as
         * me.
         */
        const val C_TOP_USER_STATS_ID = "TOP_USER_STATS_ID"
        const val C_TOP_USER_STATS_FIRST_NAME = "TOP_USER_STATS_FIRST_NAME"
        const val C_TOP_USER_STATS_LAST_NAME = "TOP_USER_STATS_LAST_NAME"
        const val C_TOP_USER_STATS_IMAGE = "TOP_USER_STATS_IMAGE"
        const val C_TOP_USER_STATS_VISIBLE = "TOP_USER_STATS_VISIBLE"
        const val C_TOP_USER_STATS_SETTINGS = "TOP_USER_STATS_SETTINGS"
        const val C_TOP_USER_STATS_ENABLED = "TOP_USER_STATS_ENABLED"
        const val C_TOP_USER_STATS_CO2_AVOIDED = "TOP_USER_STATS_CO2_AVOIDED"
        const val C_TOP_USER_STATS_CO2_EMISSIONS = "TOP_USER_STATS_CO2_EMISSIONS"
        const val C_TOP_USER_STATS_CO2_BALANCE = "TOP_USER_STATS_CO2_BALANCE"
        const val C_TOP_USER_STATS_METERS = "TOP_USER_STATS_METERS"
        const val C_TOP_USER_STATS_RECOINS_EARNED = "TOP_USER_STATS_RECOINS_EARNED"
        const val C_TOP_USER_STATS_RECOINS_SPENT = "TOP_USER_STATS_RECOINS_SPENT"
        const val C_TOP_USER_STATS_POSITION = "TOP_USER_STATS_POSITION"
        const val C_TOP_USER_STATS_TOTAL = "TOP_USER_STATS_TOTAL"

        /**
         * Keys inside the organisation and user statistics dictionaries, which share this one
         * layout.
         */
        const val C_IN_CHALLENGE_STATISTICS_CO2_AVOIDED = "IN_CHALLENGE_STATISTICS_CO2_AVOIDED"
        const val C_IN_CHALLENGE_STATISTICS_CO2_EMISSIONS = "IN_CHALLENGE_STATISTICS_CO2_EMISSIONS"
        const val C_IN_CHALLENGE_STATISTICS_RECOINS_EARNED = "IN_CHALLENGE_STATISTICS_RECOINS_EARNED"
        const val C_IN_CHALLENGE_STATISTICS_RECOINS_SPENT = "IN_CHALLENGE_STATISTICS_RECOINS_SPENT"
        const val C_IN_CHALLENGE_STATISTICS_METERS = "IN_CHALLENGE_STATISTICS_METERS"
        const val C_IN_CHALLENGE_STATISTICS_SUMMARY = "IN_CHALLENGE_STATISTICS_SUMMARY"
        const val C_IN_CHALLENGE_STATISTICS_CUSTOM_ACTIVITY_CATEGORIES = "IN_CHALLENGE_STATISTICS_CUSTOM_ACTIVITY_CATEGORIES"
    }
}
