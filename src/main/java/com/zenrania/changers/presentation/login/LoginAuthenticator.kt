/*
 * Connects the app to Android's AccountManager: the framework calls the overridden authenticator
 * methods, and the companion object wraps the AccountManager calls the rest of the app makes.
 * Accounts are stored and looked up under the type string ACCOUNT_PACKAGE, and findAccount picks
 * the first one found. When no cached token exists, addAccount and getAuthToken return an Intent
 * for LoginActivity carrying the AccountAuthenticatorResponse, so the login screen completes the
 * pending request.
 */
package com.zenrania.changers.presentation.login

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.NetworkErrorException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.app.App
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.login.LoginActivity

class LoginAuthenticator(val context: Context) : AbstractAccountAuthenticator(context) {

    companion object AccountHelper {
        /**
         * Intent extra keys under which LoginActivity receives the account type and the token
         * type.
         */
        const val ACCOUNT_TYPE_KEY = "EXTRA_ACCOUNT_TYPE"
        const val TOKEN_TYPE_KEY = "EXTRA_TOKEN_TYPE"
        /**
         * Token type requested by both fetchAuthToken and requestAuthToken.
         */
        const val FULL_ACCESS_SCOPE = "Full access"
        const val ACCOUNT_PACKAGE = "com.zenrania.changers"

        /**
         * Gets a token synchronously and returns null at once when account is null.
         * blockingGetAuthToken blocks the calling thread, so this must not run on the main thread.
         * With notifyAuthFailure set to true, AccountManager posts a notification instead of
         * returning an intent when the user has to sign in again.
         */
        fun fetchAuthToken(account: Account?): String? {
            val accountManager = AccountManager.get(App.context)
            return if (account != null) {
                accountManager.blockingGetAuthToken(account, FULL_ACCESS_SCOPE, true)
            } else {
                null
            }
        }

        /**
         * Asynchronous variant: the result arrives in callback on the main thread, because no
         * handler is given. If no account of type ACCOUNT_PACKAGE exists, the method returns
         * without ever calling callback, so callers must not wait for it in that case.
         */
        fun requestAuthToken(activity: Context, callback: AccountManagerCallback<Bundle>) {
            val accountManager = AccountManager.get(App.context)
            val account = findAccount(activity)

            if (account != null) {
                accountManager.getAuthToken(account, FULL_ACCESS_SCOPE, null, false, callback, null)
            }
        }

        /**
         * Reports whether at least one account of type ACCOUNT_PACKAGE exists, and logs the count
         * and each account name as a side effect.
         */
        fun hasAccounts(): Boolean {
            val results = AccountManager.get(App.context)
                .getAccountsByType(ACCOUNT_PACKAGE)

            val accounts = results.filterNotNull()

            AppLogger.logRaw("Authenticator", "Accounts found? (${accounts.size}.)")
            accounts.forEach { account ->
                AppLogger.logRaw("Authenticator", "$\t${account.name}")
            }

            return accounts.isNotEmpty()
        }

        /**
         * AccountManager removes a cached token of type ACCOUNT_PACKAGE only when it equals the
         * value EntityIdStore.load() returns.
         */
        fun invalidateToken() {
            AccountManager.get(App.context)
                .invalidateAuthToken(ACCOUNT_PACKAGE, EntityIdStore.load())
        }

        /**
         * Removes accounts one at a time until hasAccounts() is false, looking up the first
         * account again on each pass. The cap of 100 ends the loop even if removal keeps failing:
         * with 3 accounts it runs 3 passes, and it never runs more than 100.
         */
        fun removeAllAccounts(): AccountManager? {
            val accountManager = AccountManager.get(App.context)
            var count = 0

            while (hasAccounts() && count < 100) {
                val account = findAccount(App.context)
                if (account != null) {
                    accountManager.removeAccountExplicitly(account)
                }

                AppLogger.logRaw(LoginPresenter::class.simpleName, "Account removed: ${account?.name}")
                count++
            }

            return accountManager
        }

        /**
         * Returns the first account of type ACCOUNT_PACKAGE, or null when there is none.
         */
        fun findAccount(context: Context): Account? {
            val results = AccountManager.get(context).getAccountsByType(ACCOUNT_PACKAGE)
            return results.filterNotNull().firstOrNull()
        }
    }

    override fun getAuthTokenLabel(authTokenType: String?): String {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<out String>?
    ): Bundle {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    @Throws(NetworkErrorException::class)
    override fun addAccount(
        response: AccountAuthenticatorResponse,
        accountType: String,
        authTokenType: String,
        requiredFeatures: Array<out String>,
        options: Bundle
    ): Bundle {
        // AccountManager launches this intent, and LoginActivity needs the response to report the
        // new account back to whoever asked for it.
        val intent = Intent(context, LoginActivity::class.java).apply {
            putExtra(ACCOUNT_TYPE_KEY, accountType)
            putExtra(TOKEN_TYPE_KEY, authTokenType)
            putExtra(
                AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                response
            )
        }

        return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        val accountManager = AccountManager.get(context)
        // peekAuthToken reads only the cached token and does no network work, so this method
        // either answers at once or asks the user to sign in.
        val authToken = accountManager.peekAuthToken(account, authTokenType)

        return if (!TextUtils.isEmpty(authToken)) {
            Bundle().apply {
                // A null account yields empty name and type strings rather than missing keys.
                putString(AccountManager.KEY_ACCOUNT_NAME, account?.name ?: "")
                putString(AccountManager.KEY_ACCOUNT_TYPE, account?.type ?: "")
                putString(AccountManager.KEY_AUTHTOKEN, authToken)
            }
        } else {
            // With no cached token, this returns an intent instead of a token, so AccountManager
            // shows LoginActivity. Here the token type travels under the literal key
            // "full_access", not under TOKEN_TYPE_KEY as in addAccount.
            val intent = Intent(context, LoginActivity::class.java).apply {
                putExtra(
                    AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                    response
                )
                putExtra(
                    ACCOUNT_TYPE_KEY,
                    account?.type ?: ""
                )
                putExtra("full_access", authTokenType)
            }

            Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
        }
    }

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }
}
