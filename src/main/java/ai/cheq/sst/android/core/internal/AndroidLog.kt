/*
 * Sends the SDK's log output to android.util.Log under Constants.TAG. The four level flags are
 * read live from the tag on each access.
 */
package ai.cheq.sst.android.core.internal

import ai.cheq.sst.android.core.Constants
import ai.cheq.sst.android.core.Log

/**
 * [Log] over android.util.Log under the SDK's tag. Debug output is on when [debug] is set or the
 * tag's level allows it.
 */
internal class AndroidLog(private val debug: Boolean = false) : Log {
    /**
     * Setting debug forces debug output even when the tag's level is above DEBUG. AndroidLog(), as
     * used by Sst.handleError, depends only on the tag.
     */
    override val isDebugLoggable: Boolean
        get() = debug || android.util.Log.isLoggable(Constants.TAG, android.util.Log.DEBUG)
    override val isInfoLoggable: Boolean
        get() = android.util.Log.isLoggable(Constants.TAG, android.util.Log.INFO)
    override val isWarnLoggable: Boolean
        get() = android.util.Log.isLoggable(Constants.TAG, android.util.Log.WARN)
    override val isErrorLoggable: Boolean
        get() = android.util.Log.isLoggable(Constants.TAG, android.util.Log.ERROR)

    override fun d(message: String) {
        // Only d checks its flag here. i, w and e pass straight to android.util.Log, so callers
        // such as DataStoreCollection check isErrorLoggable themselves.
        if (isDebugLoggable) android.util.Log.d(Constants.TAG, message)
    }

    override fun i(message: String) {
        android.util.Log.i(Constants.TAG, message)
    }

    override fun w(message: String) {
        android.util.Log.w(Constants.TAG, message)
    }

    override fun e(message: String) {
        android.util.Log.e(Constants.TAG, message)
    }

    override fun e(message: String, throwable: Throwable) {
        android.util.Log.e(Constants.TAG, message, throwable)
    }
}
