/*
 * Reads one user's teams through the ReadEntity flow, taking remote and cached lists from a
 * UserTeamSource for userId.
 */
package com.zenrania.changers.domain.usecase

import com.zenrania.changers.domain.model.challenge.UserTeam
import com.zenrania.changers.domain.repository.SyncTimestampStore
import kotlinx.coroutines.CoroutineScope

class ReadUserTeams(
    callback: ReadEntity.EntityCallback<List<UserTeam>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    val repository: UserTeamSource,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    forceRefresh: Boolean,
    private val userId: Long
) : ReadEntity<List<UserTeam>>(callback, executor, mainThread) {

    /**
     * The timestamp key leaves out userId, so one user's update or failure time governs refresh
     * for every user.
     */
    override val entityName: String
        get() = "Team"

    override val forceRefresh = forceRefresh

    override fun loadRemote(): List<UserTeam>? = repository.loadRemoteTeams(userId)

    override fun loadCached(): List<UserTeam>? = repository.loadCachedTeams(userId)

    /**
     * Either method may return null, which read and perform treat as missing data.
     */
    interface UserTeamSource {

        fun loadCachedTeams(userId: Long): List<UserTeam>?
        fun loadRemoteTeams(userId: Long): List<UserTeam>?
    }
}
