/*
 * Sends one kudos (image, receiver, theme, recoin amount, message, privacy flag) through WebApi
 * and reports the result to an entity callback. perform() runs the call in backgroundContext, then
 * switches to mainContext for onSuccess or onError, so the callback runs only in the main scope.
 */
package com.zenrania.changers.domain.usecase.kudos

import com.zenrania.changers.domain.usecase.Performable
import com.zenrania.changers.domain.usecase.ReadEntity
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * receiverUserId may be null and is passed to WebApi.sendKudos unchanged.
 */
class SendKudos(
    private val webApi: WebApi,
    private val callback: ReadEntity.EntityCallback<Any>,
    private val backgroundContext: CoroutineScope,
    private val mainContext: CoroutineScope,
    private val companyEmail: String,
    private val wallet: String,
    private val imageFile: File,
    private val receiverUserId: Long?,
    private val theme: String,
    private val recoins: Int,
    private val message: String,
    private val isPrivate: Boolean
) : Performable {

    override fun perform() {
        backgroundContext.launch {
            try {
                // This call does not suspend, so it holds a backgroundContext worker until it
                // returns or throws.
                webApi.sendKudos(
                    companyEmail = companyEmail,
                    wallet = wallet,
                    imageFile = imageFile,
                    receiverUserId = receiverUserId,
                    theme = theme,
                    recoins = recoins,
                    message = message,
                    isPrivate = isPrivate
                )

                mainContext.launch {
                    // sendKudos returns nothing, so Unit is passed as the success value for the
                    // Any-typed callback.
                    callback.onSuccess(Unit)
                }
            } catch (ex: Throwable) {
                mainContext.launch {
                    callback.onError(ex)
                }
            }
        }

    }

    interface WebApi {
        @Throws(IOException::class)
        fun sendKudos(
            companyEmail: String,
            wallet: String,
            imageFile: File,
            receiverUserId: Long?,
            theme: String,
            recoins: Int,
            message: String,
            isPrivate: Boolean
        )
    }
}
