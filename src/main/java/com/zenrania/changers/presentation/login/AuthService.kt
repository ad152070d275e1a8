/*
 * Declares the contract for registering and logging in. Each call returns nothing and reports its
 * outcome later through a callback object. LoginCallback and RegisterCallback give each result its
 * own method, so a caller handles network failure, server errors, rate limiting, bad credentials
 * or success as separate branches.
 */
package com.zenrania.changers.presentation.login

import com.zenrania.changers.data.web.user.IUserApi

interface AuthService {

    interface LoginCallback {

        fun onNetworkFailure()

        fun onError(errorMessage: String)

        fun onRetryAfter(seconds: Long, retryTimestamp: Long)

        fun onTokenReceived(token: String)

        fun onInvalidCredentials()

        fun onCancelled()
    }

    /**
     * passphrase and organisationEmail default to null, so callers may omit them, but refereeId
     * has no default.
     */
    fun registerUser(
        uuid: String,
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        passphrase: String? = null,
        organisationEmail: String? = null,
        marketingOptIn: Boolean,
        refereeId: String,
        callback: RegisterCallback
    )

    interface RegisterCallback {

        fun onNetworkFailure()

        fun onError(message: String)

        fun onSuccess(userProfile: IUserApi.CreateUserResponseData)

        fun onEmailInUse()
    }

    fun login(
        email: String,
        password: String,
        passphrase: String?,
        callback: LoginCallback
    )
}
