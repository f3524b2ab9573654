package ai.cheq.sst.android.core.exceptions

/**
 * Base of the exceptions thrown by the SDK.
 *
 * @param message The error message
 * @param cause The underlying cause, if any
 */
public open class SstException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
