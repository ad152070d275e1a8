/*
 * Builds Retrofit calls to read and save the user's car settings and to list the fuel types. Each
 * public method turns the raw token into a bearer header through AuthHeaders and delegates to the
 * matching endpoint of the nested interface. The Call comes back unexecuted, so the caller chooses
 * between execute and enqueue.
 */
package com.zenrania.changers.data.web.settings

import androidx.annotation.Keep
import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.domain.model.carsettings.FuelType
import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Reads and writes the user's car settings (fuel type, consumption, car pooling) and lists the fuel
 * types to choose from, under the user's bearer token.
 */
class MobilitySettingsClient(retrofit: Retrofit) : BaseApiService<MobilitySettingsClient.IMobilitySettingsApi>(retrofit) {

    /**
     * The proxy is created once per client and serves all three methods.
     */
    override val api: IMobilitySettingsApi = retrofit.create(IMobilitySettingsApi::class.java)

    fun fetchMobilitySettings(authToken: String): Call<List<MobilitySettings>> =
        api.listMobilitySettings(AuthHeaders.toBearerHeader(authToken))

    /**
     * The settings are wrapped in RequestData, so the body is sent as {"data": ...}. The reply is
     * kept as a raw ResponseBody and is not parsed into a model.
     */
    fun updateMobilitySettings(authToken: String, settings: MobilitySettings): Call<ResponseBody> =
        api.updateMobilitySettings(AuthHeaders.toBearerHeader(authToken), RequestData(settings))

    fun fetchFuelTypes(authToken: String): Call<List<FuelType>> =
        api.listFuelTypes(AuthHeaders.toBearerHeader(authToken))

    @Keep
    interface IMobilitySettingsApi {
        @Headers("Content-Type: application/json")
        @GET("mobility-settings/list/")
        fun listMobilitySettings(@Header("Authorization") accessToken: String): Call<List<MobilitySettings>>

        // The body is serialised by the converter of the Retrofit instance passed in; only the
        // content type is fixed here.
        @Headers("Content-Type: application/json")
        @POST("mobility-settings/update/")
        fun updateMobilitySettings(
            @Header("Authorization") accessToken: String,
            @Body body: RequestData<MobilitySettings>
        ): Call<ResponseBody>

        @Headers("Content-Type: application/json")
        @GET("fuel-type/list/")
        fun listFuelTypes(@Header("Authorization") accessToken: String): Call<List<FuelType>>
    }
}
