/*
 * Caches a single string in memory and fills it lazily from the account helper's auth token the
 * first time it is read off the main thread. Reads and writes are synchronized, so a background
 * lookup and a save cannot interleave.
 */
package com.zenrania.changers.account

import android.os.Looper
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.presentation.login.LoginAuthenticator

object EntityIdStore : ValueStore<String> {
    private var accountName = ""
    val instance: EntityIdStore get() = this
    var value: String get() = load(); set(token) = save(token)

    override fun fetchFresh(): String? = load()

    @Synchronized override fun save(entity: String) {
        accountName = entity
    }

    @Synchronized override fun load(): String {
        // The account is only looked up off the main thread.
        if (accountName.isBlank() && Looper.myLooper() != Looper.getMainLooper()) {
            val loginAuthenticator = LoginAuthenticator.AccountHelper
            // A missing account or a null token leaves the cache blank, so the next background
            // load tries the lookup again.
            accountName = loginAuthenticator.findAccount(App.context)?.let { account ->
                loginAuthenticator.fetchAuthToken(account)
            } ?: ""
        }
        return accountName
    }
}
