package ai.cheq.sst.android.core.exceptions

/**
 * Exception thrown when a model is invalid.
 *
 * @param message The error message
 */
public class InvalidModelException(
    message: String,
) : SstException(message, null)
