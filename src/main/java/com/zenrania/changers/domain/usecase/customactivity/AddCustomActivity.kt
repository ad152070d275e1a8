/*
 * Creates a custom activity off the main thread, either from a full spec or from a token. On
 * success it stores the current time under the spec's unique name or under the token. It then
 * posts the result to the callback on mainThread. Any failure in the guard, the repository call or
 * the timestamp write goes to onFailure on mainThread instead.
 */
package com.zenrania.changers.domain.usecase.customactivity

import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Private so that callers use one of the two public constructors, which set exactly one of token
 * and spec.
 */
class AddCustomActivity private constructor(
    private val token: String?,
    private val spec: CustomActivitySpec?,
    private val repository: ActivityRepository,
    private val mainThread: CoroutineScope,
    private val executor: CoroutineScope,
    private val lastAdded: SyncTimestampStore,
    private val callback: ActivityCallback,
    private val seconds: Long?
) : Performable {

    /**
     * The spec path; token stays null.
     */
    constructor(
        spec: CustomActivitySpec,
        repository: ActivityRepository,
        mainThread: CoroutineScope,
        executor: CoroutineScope,
        lastAdded: SyncTimestampStore,
        callback: ActivityCallback,
        seconds: Long?
    ) : this(null, spec, repository, mainThread, executor, lastAdded, callback, seconds)

    /**
     * The token path; spec stays null, and a blank token is rejected later, inside perform.
     */
    constructor(
        token: String,
        repository: ActivityRepository,
        mainThread: CoroutineScope,
        executor: CoroutineScope,
        lastAdded: SyncTimestampStore,
        callback: ActivityCallback,
        seconds: Long?
    ) : this(token, null, repository, mainThread, executor, lastAdded, callback, seconds)

    override fun perform() {
        executor.launch {
            try {
                // With the public constructors, this fires only for a blank token. The exception
                // is caught below and reaches onFailure, not the caller of perform.
                if (spec == null && token.isNullOrBlank()) {
                    throw NullPointerException("spec and token cannot be both equal to null")
                }
                // Spec is checked first, so it would win if both were set; token!! in the else
                // branch is safe because the guard above has run.
                val customActivity = if (spec != null) {
                    val customActivity = repository.createFromSpec(spec, seconds)
                    // The timestamp is written only after createFromSpec returns. If the create
                    // throws, no time is recorded.
                    lastAdded.setTimestamp(spec.uniqueEntityName, System.currentTimeMillis())
                    customActivity
                } else {
                    val customActivity = repository.createByToken(token!!, seconds)
                    lastAdded.setTimestamp(token, System.currentTimeMillis())
                    customActivity
                }
                mainThread.launch {
                    callback.onSuccess(customActivity)
                }
            } catch (throwable: Throwable) {
                // Catches every Throwable from the worker block, including the guard's
                // NullPointerException, and posts it to the main scope.
                mainThread.launch {
                    callback.onFailure(throwable)
                }
            }
        }
    }

    interface ActivityCallback {
        fun onSuccess(customActivity: CreateCustomActivityResponse)
        fun onFailure(t: Throwable)
    }

    /**
     * Seconds is passed through unchanged and may be null on either path.
     */
    interface ActivityRepository {
        @Throws(IOException::class)
        fun createFromSpec(
            customActivitySpec: CustomActivitySpec,
            seconds: Long?
        ): CreateCustomActivityResponse

        @Throws(IOException::class)
        fun createByToken(
            activityToken: String,
            seconds: Long?
        ): CreateCustomActivityResponse
    }
}
