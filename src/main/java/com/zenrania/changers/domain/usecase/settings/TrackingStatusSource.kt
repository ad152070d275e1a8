/*
 * Declares how tracking statuses are loaded and how tracking sources are connected, either for all
 * activities or filtered by TransactionType and TrackingSource. Callers get plain lists of
 * TrackingStatus. The @Throws annotations give Java callers checked exceptions: IOException on
 * most methods, plus the authentication exceptions nested in SourcesApiImpl on the connect and
 * Garmin methods.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.data.web.settings.SourcesApiImpl
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import java.io.IOException

interface TrackingStatusSource {
    @Throws(IOException::class)
    fun loadTrackingStatuses(): List<TrackingStatus>
    /**
     * This is the only method here with no declared IOException, so Java callers need not catch
     * one.
     */
    fun getCachedTrackingStatuses(): List<TrackingStatus>
    @Throws(IOException::class)
    fun loadStatusesByActivity(activity: TransactionType): List<TrackingStatus>
    @Throws(IOException::class)
    fun loadCachedStatuses(transactionType: TransactionType): List<TrackingStatus>
    @Throws(IOException::class)
    fun loadStatusesFromSource(transactionType: TransactionType, trackingSource: TrackingSource): List<TrackingStatus>
    @Throws(IOException::class)
    fun authorizeWithCode(code: String): Boolean
    /**
     * A rejected code surfaces as the Fitbit or Misfit exception rather than IOException, so
     * callers can tell the two failures apart.
     */
    @Throws(SourcesApiImpl.CannotAuthenticateFitbitException::class,
            SourcesApiImpl.CannotAuthenticateMisfitException::class, IOException::class)
    fun connectWithCode(code: String): List<TrackingStatus>
    @Throws(IOException::class)
    fun loadAllActivityStatuses(): List<TrackingStatus>
    @Throws(IOException::class)
    fun loadRemoteStatusesForActivity(transactionType: TransactionType): List<TrackingStatus>
    /**
     * Garmin takes a token and secret pair instead of a single code.
     */
    @Throws(SourcesApiImpl.CannotAuthenticateGarminException::class, IOException::class)
    fun loadGarminTrackingStatuses(garminToken: String, garminSecret: String, activity: TransactionType): List<TrackingStatus>
    @Throws(SourcesApiImpl.CannotAuthenticateFitbitException::class, IOException::class)
    fun connectFitbit(code: String): List<TrackingStatus>
}
