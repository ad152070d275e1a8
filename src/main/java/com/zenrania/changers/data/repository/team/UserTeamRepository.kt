/*
 * Supplies a user's teams straight from the web service using the stored user token. The cached
 * path keeps no cache of its own and makes the same remote request, so both methods can block and
 * throw.
 */
package com.zenrania.changers.data.repository.team

import com.zenrania.changers.data.web.request.OrganisationClient
import com.zenrania.changers.domain.model.challenge.UserTeam
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadUserTeams
import java.io.IOException
import retrofit2.Retrofit

class UserTeamRepository(
	val userTokenRepository: ValueStore<String>,
	sstClient: Retrofit
) : ReadUserTeams.UserTeamSource {

	private val teamWebClient: OrganisationClient = OrganisationClient(sstClient)

	@Throws(IOException::class)
	override fun loadCachedTeams(userId: Long): List<UserTeam>? {
		return loadRemoteTeams(userId)
	}

	@Throws(IOException::class)
	override fun loadRemoteTeams(userId: Long): List<UserTeam>? {
		// A missing token fails here via !!. A response fails unless both the status and the
		// body's isSuccess flag hold.
		val userToken = userTokenRepository.load()!!

		val fetchTeams = teamWebClient.fetchUserTeams(
			userToken,
			userId
		)
		val teamsRes = fetchTeams.execute()
		val teams = teamsRes.body()

		return if (teamsRes.isSuccessful && teams?.isSuccess == true)
			teams.data.toList()
		else throw teamWebClient.toThrowable(teamsRes, fetchTeams)
	}
}
