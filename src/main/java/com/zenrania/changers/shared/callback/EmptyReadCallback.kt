/*
 * Supplies a read callback that accepts every outcome and does nothing with it, for reads whose
 * result the caller ignores.
 */
package com.zenrania.changers.shared.callback

import com.zenrania.changers.domain.usecase.ReadEntity

class EmptyReadCallback<T> : ReadEntity.EntityCallback<T> {
	override fun onSuccess(entity: T) { }

	override fun onError(throwable: Throwable) { }

	override fun onErrorWithCached(throwable: Throwable,
																 cachedVersion: T) {
	}
}
