/*
 * A read-only ValueStore whose load makes a fresh network request for team types with the stored
 * user token each time. Nothing is kept, and save always throws.
 */
package com.zenrania.changers.data.repository.team

import com.zenrania.changers.data.web.request.OrganisationClient
import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class TeamTypeRepository(
	val userTokenRepository: ValueStore<String>,
	sstClient: Retrofit
) : ValueStore<List<TeamType>> {

	private val teamWebClient: OrganisationClient = OrganisationClient(sstClient)

	override fun fetchFresh(): List<TeamType>? {
		val userToken = userTokenRepository.load()!!

		val fetchTeams = teamWebClient.fetchTeams(
			userToken
		)
		val teamsRes = fetchTeams.execute()
		val teams = teamsRes.body()

		// Both the HTTP status and the body's isSuccess flag must hold; otherwise it throws
		// instead of returning null.
		return if (teamsRes.isSuccessful && teams?.isSuccess == true)
			teams.data.toList()
		else throw teamWebClient.toThrowable(teamsRes, fetchTeams)
	}

	override fun save(entity: List<TeamType>) {
		throw UnsupportedOperationException("not supported")
	}

	override fun load(): List<TeamType>? {
		return fetchFresh()
	}
}
