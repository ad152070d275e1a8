/*
 * Keeps at most one ChallengeCredentials object in memory behind the EntityRepository interface,
 * reached through the single instance the companion creates; insert overwrites the slot, the
 * lookups read it back and clear empties it.
 */
package com.zenrania.changers.challenge.cache

import com.zenrania.changers.domain.model.challenge.ChallengeCredentials
import com.zenrania.changers.domain.repository.EntityRepository

// Simple in-memory cache holding a single set of challenge credentials.
// Saving new credentials replaces the previously stored ones.

class ChallengeCredentialsCache : EntityRepository<ChallengeCredentials> {

    private var credentials: ChallengeCredentials? = null

    /**
     * Always returns 0L as the id, since only one slot exists.
     */
    override fun insert(entity: ChallengeCredentials): Long {
        credentials = entity
        return 0L
    }

    override fun insertAll(entities: Collection<ChallengeCredentials>): List<Long?> {
        throw UnsupportedOperationException("NOT IMPLEMENTED")
    }

    /**
     * The id is ignored: any id returns the stored credentials, or null before the first insert or
     * after clear.
     */
    override fun findById(id: Long): ChallengeCredentials? = credentials

    override fun findAll(): List<ChallengeCredentials> = credentials?.let { listOf(it) } ?: emptyList()

    override fun deleteById(id: Long) {
        throw UnsupportedOperationException("NOT IMPLEMENTED")
    }

    override fun clear() {
        credentials = null
    }

    companion object {
        private val instance = ChallengeCredentialsCache()

        fun getInstance() = instance
    }
}
