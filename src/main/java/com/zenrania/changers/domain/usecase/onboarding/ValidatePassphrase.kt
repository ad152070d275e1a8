/*
 * Checks a passphrase against a web API off the main scope and reports the outcome through a
 * callback. perform launches a coroutine on executor, calls validate, and maps the Either it
 * returns. A Left gives onNoMatch, a Right holding EMAIL gives onEmailMatch, a Right holding
 * PASSPHRASE gives onPassphraseValid, and any other Right value gives onNoMatch. Any exception
 * goes to onError.
 */
package com.zenrania.changers.domain.usecase.onboarding

import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.domain.model.shared.Either
import com.zenrania.changers.domain.model.shared.Left
import com.zenrania.changers.domain.model.shared.Right
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * The passphrase is fixed per instance, so each call to perform launches a separate check of the
 * same value and produces its own callback.
 */
class ValidatePassphrase(
    val callback: Callback,
    val executor: CoroutineScope,
    val mainThread: CoroutineScope,
    val webApi: WebApi,
    val passphrase: String
) : Performable {

    /**
     * Each outcome of perform is delivered on mainThread, never on executor.
     */
    interface Callback {
        fun onPassphraseValid(passphrase: String)
        fun onEmailMatch()
        fun onNoMatch()
        fun onFailure(throwable: Throwable)
        fun onError(throwable: Throwable)
    }

    interface WebApi {
        /**
         * These checked exceptions are declared only for Java callers; whatever validate throws is
         * caught in perform and passed to onError.
         */
        @Throws(UnknownException::class, IOException::class)
        fun validate(passphrase: String): Either<Any, Match>
    }

    enum class Match {
        EMAIL,
        PASSPHRASE
    }

    override fun perform() {
        // launch does not wait, so perform returns before any callback fires.
        executor.launch {
            try {
                val result = webApi.validate(passphrase)
                val result2 = webApi.validate(passphrase)
                // Branching follows the second validate result: a Left means no match, whatever
                // the first call returned.
                when (result2) {
                    is Left -> mainThread.launch {
                        callback.onNoMatch()
                    }

                    is Right -> {
                        // The matched value is read from the second result.
                        val match = (result2 as Right<*>).value
                        // The star cast yields an Any?, so matching is by equality; for example,
                        // Right("x") falls through to else.
                        when (match) {
                            ValidatePassphrase.Match.EMAIL -> mainThread.launch {
                                callback.onEmailMatch()
                            }
                            ValidatePassphrase.Match.PASSPHRASE -> mainThread.launch {
                                // The instance's own passphrase is passed back, not a value taken
                                // from the API result.
                                callback.onPassphraseValid(passphrase)
                            }
                            else -> mainThread.launch {
                                callback.onNoMatch()
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                // Throwables from validate or the cast above reach onError here.
                mainThread.launch {
                    callback.onError(t)
                }
            }
        }
    }

}
