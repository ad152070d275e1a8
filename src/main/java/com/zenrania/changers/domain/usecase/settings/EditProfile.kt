/*
 * Applies a partial profile edit on executor. It loads the stored Profile, overlays each non-null
 * argument onto its user, saves the result and then asks the statistics store to fetch fresh data.
 * The updated profile, or any thrown error, is delivered to the Callback on mainThread.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.kudos.OrganisationEntity
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EditProfile(private val callback: Callback,
                  private val executor: CoroutineScope,
                  private val mainThread: CoroutineScope,
                  private val repository: ValueStore<Profile>,
                  private val userStatisticsRepository: ValueStore<UserStatistics>,
                  private val firstName: String? = null,
                  private val lastName: String? = null,
                  private val companyEmail: String? = null,
                  private val organisationEntityId: Long? = null,
                  private val organisationAreaId: Long? = null,
                  private val about: String? = null): Performable {

    interface Callback {
        fun onSuccess(profile: Profile)
        fun onError(throwable: Throwable)
    }

    override fun perform() {
        executor.launch {
            try {
                // The !! turns a missing stored profile into a NullPointerException, which the
                // catch below reports through onError.
                val profile = repository.load()!!
                // A null argument keeps the current value; for example, firstName = null keeps
                // profile.user.firstname.
                val updatedFirstName = firstName ?: profile.user.firstname
                val updatedLastName = lastName ?: profile.user.lastname
                val updatedAbout = about ?: profile.user.about
                // Long.MIN_VALUE clears the organisation area
                val organisationArea = if (organisationAreaId == Long.MIN_VALUE) {
                    null
                } else {
                    OrganisationEntity.OrganisationArea(organisationAreaId ?: profile.user.organisationArea?.id)
                }
                // Unlike the area, the entity has no clearing value: if both ids are null, it is
                // still an OrganisationEntity built with a null id.
                val organisationEntity = OrganisationEntity(organisationEntityId ?: profile.user.organisationEntity?.id)
                val updatedCompanyEmail = companyEmail ?: profile.user.companyEmail
                val updatedProfile = profile.copy(
                    user = profile.user.copy(
                        firstname = updatedFirstName,
                        lastname = updatedLastName,
                        about = updatedAbout,
                        organisationEntity = organisationEntity,
                        organisationArea = organisationArea,
                        companyEmail = updatedCompanyEmail
                    )
                )

                // If save or fetchFresh throws, onSuccess is skipped. A fetchFresh failure after a
                // successful save leaves the profile saved but still reports onError.
                repository.save(updatedProfile)
                userStatisticsRepository.fetchFresh()
                mainThread.launch { callback.onSuccess(updatedProfile)}
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                mainThread.launch { callback.onError(throwable) }
            }
        }
    }
}
