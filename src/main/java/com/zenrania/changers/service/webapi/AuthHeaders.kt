/*
 * Builds the Bearer authorization header value and decides whether a token may be used by
 * combining a stored invalid flag with a non-blank check.
 */
package com.zenrania.changers.service.webapi

import com.zenrania.changers.app.App
import com.zenrania.changers.shared.AppLogger
import java.util.Locale

object AuthHeaders {
    
    fun bearerHeader(token: String): String = formatBearerToken(token)
    
    fun isTokenValid(token: String?): Boolean = checkTokenValid(token)
    
    private fun formatBearerToken(token: String): String {
        // Locale.US keeps the formatting independent of the device locale; token abc gives Bearer
        // abc.
        return "Bearer %s".format(Locale.US, token)
    }
    
    private fun checkTokenValid(token: String?): Boolean {
        val tokenIsValid = App.prefs.isAuthenticationTokenInvalid.not()
        // orEmpty turns null into an empty string, so a null token yields false rather than
        // throwing.
        val tokenIsNotBlank = token.orEmpty().isNotBlank()
        
        AppLogger.logRaw(IWebApi::class.simpleName, "tokenIsValid? $tokenIsValid, tokenIsNotBlank? $tokenIsNotBlank")
        
        return tokenIsValid && tokenIsNotBlank
    }
}
