/*
 * Routes app logging through Timber under a shared tag, and prefixes most messages with the
 * calling class, method and line found by walking the current thread's stack. Compile-time flags
 * choose each method's path. With timberEnabled true the Timber branch runs; the else branches
 * would send text to the Crashlytics log, plus an analytics event for exceptions. Timber writes
 * nothing until a tree is planted, so plantDebugTree must run first.
 */
package com.zenrania.changers.shared

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.analytics.logEvent2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Logging utilities
 */
@Suppress("MemberVisibilityCanPrivate")
object AppLogger {


    /**
     * Default tag, also used when a tag argument is null or a class has no simple name.
     */
    private const val TAG = "MainApp"
    private const val NULL_MESSAGE = "null"
    /**
     * These are const vals, so each check against them is fixed at compile time; changing one
     * changes the branch taken by every method that reads it.
     */
    private const val verboseEnabled = false
    private const val traceEnabled = false
    private const val timberEnabled = true

    /**
     * Anonymous classes have an empty simpleName, so the search climbs enclosing classes until one
     * has a name; a null class gives an empty string.
     */
    private fun getSimpleClassName(clazz: Class<out Any>?): String {
        return clazz?.let {
            if (!TextUtils.isEmpty(it.simpleName)) {
                it.simpleName
            } else {
                getSimpleClassName(it.enclosingClass)
            }
        } ?: ""
    }

    // Describes the first stack frame outside this logger as "[Class:method:line]: ".
    private fun getCallerPrefix(): String {
        val fqLoggerName = AppLogger::class.java.name
        var foundLogger = false
        // Frames before the logger, such as Thread.getStackTrace itself, are skipped until a
        // logger frame appears; the first frame after that which is not the logger is the caller.
        for (ste: StackTraceElement in Thread.currentThread().stackTrace) {
            try {
                if (!foundLogger) {
                    // A prefix match also covers nested and lambda classes named AppLogger$..., so
                    // calls between logger members are skipped too.
                    if (ste.className.startsWith(fqLoggerName)) {
                        foundLogger = true
                    }
                } else {
                    if (!ste.className.startsWith(fqLoggerName)) {
                        return "[${getSimpleClassName(Class.forName(ste.className))}:${ste.methodName}:${ste.lineNumber}]: "
                    }
                }
            } catch (e: ClassNotFoundException) {
            }
        }
        return "[]: "
    }

    fun logTrace() {
        if (verboseEnabled) {
            Timber.tag(TAG).v(getCallerPrefix())
        }
    }

    fun logVerbose(msg: String?) {
        val msgToLog = msg ?: NULL_MESSAGE
        if (verboseEnabled) {
            logRaw(TAG, msgToLog)
        }
    }

    fun logCaller() {
        if (timberEnabled) {
            Timber.tag(TAG).d(getCallerPrefix())
        }
    }

    /**
     * The prefix and message are passed as arguments to "%s%s", so a % in the message is not
     * parsed as a format.
     */
    fun logDebug(msg: String?) {
        val msgToLog = msg ?: NULL_MESSAGE
        if (timberEnabled) {
            Timber.tag(TAG).d("%s%s", getCallerPrefix(), msgToLog)
        } else {
            FirebaseCrashlytics.getInstance().log(msgToLog)
        }
    }

    fun logWithTag(tag: String, msg: String?) {
        val msgToLog = msg ?: NULL_MESSAGE
        if (timberEnabled) {
            Timber.tag(tag).d(msgToLog)

        } else {
            FirebaseCrashlytics.getInstance().log(msgToLog)
        }
    }

    /**
     * With the Crashlytics path, the message is followed by the stack frames as an array string,
     * or "null" when e is absent.
     */
    fun logError(tag: String?, msg: String, e: Throwable? = null) {

        val trace = e?.stackTrace?.contentToString() ?: NULL_MESSAGE
        if (timberEnabled) {
            if (e != null) {
                Timber.tag(tag ?: TAG).e(e, "%s%s", getCallerPrefix(), msg)
            } else {
                Timber.tag(tag ?: TAG).e("%s%s", getCallerPrefix(), msg)
            }
        } else {
            FirebaseCrashlytics.getInstance().log("$msg\n$trace")
        }

    }

    /**
     * Unlike logError, the Crashlytics path also sends a "non_fatal" analytics event with the
     * message and full stack trace string.
     */
    fun logException(msg: String?, e: Throwable) {

        val trace = Log.getStackTraceString(e)

        if (timberEnabled) {
            Timber.tag(TAG).e(e, getCallerPrefix() + msg)
        } else {
            FirebaseCrashlytics.getInstance().log("$msg\n$trace")
            val params = Bundle().apply {
                putString("type", "ERROR")
                putString("message", msg)
                putString("stacktrace", trace)
            }
            logEvent2("non_fatal", params)
        }

    }

    /**
     * A null throwable is logged at debug level with only the caller prefix.
     */
    fun logThrowable(e: Throwable?) {
        val trace = e?.stackTrace?.contentToString() ?: NULL_MESSAGE
        if (timberEnabled) {
            if (e != null) {
                Timber.tag(TAG).e(e, getCallerPrefix())
            } else {
                Timber.tag(TAG).d(getCallerPrefix())
            }
        } else {
            FirebaseCrashlytics.getInstance().log(trace)
        }
    }


    fun getNullMessage() = NULL_MESSAGE

    fun getTag(source: Any): String = getSimpleClassName(source.javaClass)

    fun logWtf() {
        if (traceEnabled) {
            Timber.tag(TAG).wtf(getCallerPrefix())
        }
    }

    fun logRaw(tag: String?, message: String?) {
    }

    fun plantDebugTree() {
        Timber.plant(CrashlyticsTree(TAG))
    }

    fun logApiError(simpleName: String?, error: ErrorInfo?) {
        logRaw(simpleName, "AN ERROR HAS OCURRED: $error")
    }

    @Deprecated(message = "")
    fun logMarker(msg: String?) {
        if (verboseEnabled) {
            logRaw(TAG + ">>>>>>>>> " + getCallerPrefix() + " ", msg ?: NULL_MESSAGE)
        }
    }

    /**
     * JvmName keeps this getter from compiling to getTag(Object), which would clash with
     * getTag(source: Any) above.
     */
    val Any.tag: String
        @JvmName("getTagOfReceiver") get() {
            return this::class.simpleName ?: TAG
        }

    /**
     * Warnings have no Crashlytics fallback.
     */
    fun logWarning(msg: String?) {
        val msgToLog = msg ?: NULL_MESSAGE
        if (timberEnabled) {
            Timber.tag(TAG).w("%s%s", getCallerPrefix(), msgToLog)
        }
    }

    fun logWarningWithThrowable(msg: String?, e: Throwable?) {
        if (timberEnabled) {
            if (e != null) {
                Timber.tag(TAG).w(e, "%s%s", getCallerPrefix(), msg)
            } else {
                Timber.tag(TAG).w("%s%s", getCallerPrefix(), msg)
            }
        }
    }

}
