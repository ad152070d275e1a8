/*
 * Asks a web API to send the verification email for a company address again, and reports the
 * outcome to the callback on the main scope.
 */
package com.zenrania.changers.domain.usecase.kudos

import com.zenrania.changers.domain.usecase.Performable
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException

    class ResendCompanyEmailVerify(private val callback: ReadEntity.EntityCallback<Any>, private val backgroundContext: CoroutineScope, private val mainContext: CoroutineScope,val webApi:WebApi, val companyEmail:String): Performable {
        override fun perform() {
            // The network call runs on the background scope, and then its success or any Throwable
            // is posted to the main scope, so the callback is only invoked there.
            backgroundContext.launch {
                try {
                    webApi.sendVerifyEmail(companyEmail)
                    mainContext.launch {
                        // Success carries Unit, because sendVerifyEmail returns nothing to pass
                        // on.
                        callback.onSuccess(Unit)
                    }
                } catch (e1:Throwable){
                    mainContext.launch {
                        callback.onError(e1)
                    }
                }
            }
        }

        interface WebApi{
            @Throws(IOException::class)
            fun sendVerifyEmail(companyEmail:String)
        }
    }
