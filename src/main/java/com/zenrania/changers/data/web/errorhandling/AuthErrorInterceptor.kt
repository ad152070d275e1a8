/*
 * OkHttp interceptor that sends each request on unchanged and checks the status code of the reply.
 * A 401 answer sets a flag in PreferencesService, and the response still goes back to the caller.
 */
package com.zenrania.changers.data.web.errorhandling

import com.zenrania.changers.preferences.PreferencesService
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthErrorInterceptor(val prefs: PreferencesService) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request())
        // Flag the stored session as unauthorized when the server answers 401
        if (HttpStatus.UNAUTHORIZED.range.contains(response.code)) {
            // Only true is ever written here, so clearing the flag is left to other code.
            prefs.isAuthenticationTokenInvalid = true
        }
        return response
    }
}
