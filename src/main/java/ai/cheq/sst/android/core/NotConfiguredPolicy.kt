package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.internal.AndroidLog

/**
 * Determines actions when Cheq is not configured
 */
enum class NotConfiguredPolicy {
    /**
     * Disposes calls that trigger when Cheq is not configured
     *
     * default behavior is to ignore calls and not log messages
     */
    IGNORE,

    /**
     * Logs calls that trigger when Cheq is not configured
     */
    NOTIFY,

    /**
     * Throws an exception upon calls that trigger when Cheq is not configured
     */
    ERROR;

    companion object {

        /**
         * The policy is kept as a JVM system property, so it applies process-wide.
         */
        private const val PROPERTY_KEY = "cheq.sst.configurePolicy"

        private const val MESSAGE =
            "SST SDK is not configured. Please call Sst.configure() before using the SDK."

        private val log: AndroidLog = AndroidLog()

        /**
         * sets the desired policy for handling when not configured
         */
        fun set(policy: NotConfiguredPolicy) {
            System.setProperty(PROPERTY_KEY, policy.name)
        }

        /**
         * Gets the set policy for handling when not configured
         */
        fun get(): NotConfiguredPolicy {
            val property = System.getProperty(PROPERTY_KEY)
            // An unset or blank property means IGNORE. A value that is not an enum name makes
            // valueOf throw IllegalArgumentException.
            return if (property.isNullOrBlank()) IGNORE else NotConfiguredPolicy.valueOf(property)
        }

        /**
         * Enforces the set policy
         */
        fun enforce() {
            when (val policy = get()) {
                IGNORE -> return
                else -> {
                    // The exception is built even when only logging, so the log entry carries a
                    // stack trace.
                    val exception = IllegalStateException(MESSAGE)
                    if (policy == NOTIFY || policy == ERROR) {
                        log.e(MESSAGE, exception)
                    }
                    // NOTIFY stops after logging; only ERROR also throws.
                    if (policy == ERROR) {
                        throw exception
                    }
                }
            }
        }

        /**
         * This always logs and throws, whatever policy is set. The Nothing return type lets
         * callers use it where a value is expected.
         */
        fun error(): Nothing {
            val exception = IllegalStateException(MESSAGE)
            log.e(MESSAGE, exception)
            throw exception
        }
    }
}
