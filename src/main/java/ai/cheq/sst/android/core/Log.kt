/*
 * Defines a leveled logger in which each level pairs a loggable flag with its writing method.
 */
package ai.cheq.sst.android.core

interface Log {
    val isDebugLoggable: Boolean
    fun d(message: String)
    val isInfoLoggable: Boolean
    fun i(message: String)
    val isWarnLoggable: Boolean
    fun w(message: String)
    val isErrorLoggable: Boolean
    fun e(message: String)
    fun e(message: String, throwable: Throwable)
}
