/*
 * Keeps the SolvaRen autoDefine flag in preferences and syncs it with the tracking API. Reads go
 * to the server only when no saved flag exists, and both a successful read and a successful write
 * store the server's effective value in preferences, so the preference follows the server rather
 * than the requested value. Failures surface as the nested exception types.
 */
package com.zenrania.changers.data.repository.settings

import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.repository.ValueStore
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Loads the enablement of `autoDefine` of SolvaRen.
 */
class SolvaRenAutoDefineRepository(
    private val authRepo: ValueStore<String>,
    private val prefs: PreferencesService,
    private val retrofit: Retrofit,
) :
    ValueStore<Boolean> {

    private val trackingApi = retrofit.create(ITrackingApi::class.java)

    private fun readSavedFlag() = prefs.autoDefineJourneys

    /**
     * Converts an error body with Retrofit's registered converter for the raw ResponseData type,
     * passing no annotations.
     */
    private fun parseErrorBody(body: ResponseBody): ResponseData<Any>? =
        retrofit.responseBodyConverter<ResponseData<Any>>(
            ResponseData::class.java,
            arrayOfNulls(0),
        ).convert(body)

    /**
     * Never returns null: a missing token or transport error becomes the cause of
     * CannotReadSettingsException, and a non-success HTTP status, empty body or isSuccess false
     * yields null, which the elvis turns into a cause-less CannotReadSettingsException.
     */
    override fun fetchFresh(): Boolean? = kotlin.runCatching {
        authRepo.load()!!.let {
            trackingApi.solvaRenListSettings(toBearerHeader(it)).execute()
        }
            .takeIf { it.isSuccessful }
            ?.body()?.let {
                if (it.isSuccess) {
                    prefs.autoDefineJourneys = it.data.effectiveDefine
                    it.data.effectiveDefine
                } else null
            }
    }.getOrElse {
        throw CannotReadSettingsException(it)
    } ?: throw CannotReadSettingsException()

    /**
     * The saved flag wins; the server is asked only while prefs.autoDefineJourneys is null.
     */
    override fun load(): Boolean? = readSavedFlag() ?: fetchFresh()

    override fun save(entity: Boolean) = saveAutoDefine(entity)

    class CannotReadSettingsException(cause: Throwable? = null) :
        Exception("Cannot read auto define", cause)

    /**
     * The return inside the inlined lambdas leaves saveAutoDefine itself, so only a fully
     * successful reply completes normally; every other path ends in an exception, either from
     * inside runCatching or from the final throw after it.
     */
    fun saveAutoDefine(entity: Boolean) {
        kotlin.runCatching {
            authRepo.load()!!.let {
                trackingApi.solvaRenSaveSettings(toBearerHeader(it),
                    RequestData<ITrackingApi.SolvaRenSettings>(
                        ITrackingApi.SolvaRenSettings(entity)
                    )).execute()
            }
                .also {
                    val body = it.body()
                    // The server's effective value is stored, not entity, so the saved flag may
                    // differ from what was requested.
                    if (it.isSuccessful && body != null && body.isSuccess) {
                        prefs.autoDefineJourneys = body.data.effectiveDefine
                        return
                    }
                    val error = parseErrorBody(it.errorBody()!!)
                    Logger.getGlobal().log(Level.SEVERE, "$error")
                    if (error?.errorCode == ErrorCode.DEFINE_JOURNEYS_FIRST) {
                        Logger.getGlobal()
                            .log(Level.SEVERE,
                                "${error?.errorCode}")
                        throw DefineJourneysFirstException()
                    }
                }
        }.getOrElse {
            throw CannotWriteSettingsException(it)
        }
        throw CannotWriteSettingsException()
    }

    class CannotWriteSettingsException(cause: Throwable? = null) :
        Exception("Cannot write auto define", cause)

    class DefineJourneysFirstException(cause: Throwable? = null) :
        Exception("You have to define your journeys first", cause)

}
