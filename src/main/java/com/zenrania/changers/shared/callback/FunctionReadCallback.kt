/*
 * Adapts a plain function to a read callback. Fresh and cached entities both go to the function.
 * An error with no cached copy is logged and reported instead. An expired token also clears the
 * stored token and logs the user out.
 */
package com.zenrania.changers.shared.callback

import com.zenrania.changers.app.App
import com.zenrania.changers.data.repository.AppVersionException
import com.zenrania.changers.data.web.errorhandling.TokenExpiredException
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.logout.SessionReset
import com.zenrania.changers.shared.AppLogger

class FunctionReadCallback<T>(val callback: ((T) -> Unit)?) : ReadEntity.EntityCallback<T> {
	override fun onSuccess(entity: T) {
		callback?.invoke(entity)
	}

	/**
	 * With no cached copy, the function is never invoked, so a caller waiting on it gets no signal
	 * for a failed read.
	 */
	override fun onError(throwable: Throwable) {
		// An expired token is flagged as invalid and blanked before logging out, so the saved
		// token is not used again.
		if (throwable is TokenExpiredException) {
			App.prefs.isAuthenticationTokenInvalid = true
			App.prefs.authenticationToken = ""
			SessionReset.logOut(App.context, false)
		}
		AppLogger.logRaw(FunctionReadCallback::class.simpleName, "GOT AN ERROR: $throwable")
		ErrorReporter.reportThrowable(throwable)
	}

	/**
	 * The cached copy is still handed to the function, so a caller sees the same call as on
	 * success and cannot tell the read failed.
	 */
	override fun onErrorWithCached(throwable: Throwable, cachedVersion: T) {
		if (throwable is AppVersionException) {
			App.prefs.versionNeedingUpgrade = 5036
		}
		callback?.invoke(cachedVersion)
	}

	override fun onCached(cachedVersion: T) {
		callback?.invoke(cachedVersion)
	}
}
