package ai.cheq.sst.android.core.exceptions

/**
 * Thrown when any method that depends on configuration data is called in an un-configured state.
 *
 */
public class NotConfiguredException internal constructor(
    message: String,
) : SstException(message)
