package ai.cheq.sst.android.core.exceptions

/**
 * Exception thrown when a duplicate model is encountered.
 *
 * @param message The error message
 */
public class DuplicateModelException(
    message: String,
) : SstException(message, null)
