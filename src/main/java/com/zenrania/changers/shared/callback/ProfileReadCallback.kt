/*
 * Reduces a profile read to a success flag for the caller. Both kinds of error are only reported.
 */
package com.zenrania.changers.shared.callback

import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.errors.ErrorReporter

class ProfileReadCallback(val callback: ((Boolean) -> Unit)?) : ReadEntity.EntityCallback<Profile> {
	override fun onSuccess(entity: Profile) {
		callback?.invoke(true)
	}

	/**
	 * The function is never called on failure, so it only ever receives true.
	 */
	override fun onError(throwable: Throwable) {
		ErrorReporter.reportThrowable(throwable)
	}

	override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
		ErrorReporter.reportThrowable(throwable)
	}
}
