/*
 * Builds profile read and update calls on the user endpoints, adding a bearer header to each. The
 * update call is built from the profile's user fields.
 */
package com.zenrania.changers.data.web.user

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.domain.model.profile.Profile
import retrofit2.Retrofit

internal class ProfileApiClient(
    retrofitClient: Retrofit,
) : BaseApiService<IUserApi>(retrofitClient) {
    override val api: IUserApi = retrofitClient.create(IUserApi::class.java)

    fun getProfile(authorization: String) = api.readProfile(toBearerHeader(authorization))

    /**
     * Fields inside this block come from profile.user, not from the profile itself.
     */
    fun updateProfile2(authorization: String, profile: Profile) = with(profile.user) {
        // The nested organisation objects are reduced to their ids, and an id is null when its
        // object is absent.
        api.updateProfile(
            toBearerHeader(authorization),
            id,
            IUserApi.UpdateProfileRequestData(
                firstname,
                lastname,
                visible = visible,
                publicProfileVisible = publicProfileVisible,
                about = about,
                organisationEntityId = organisationEntity?.id,
                organisationAreaId = organisationArea?.id,
                companyEmail = companyEmail
            )
        )
    }
}
