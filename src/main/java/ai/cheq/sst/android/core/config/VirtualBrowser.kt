/*
 * Holds optional page and user-agent values for the virtual browser; both default to null.
 */
package ai.cheq.sst.android.core.config

data class VirtualBrowser @JvmOverloads constructor(val page: String? = null, val userAgent: String? = null)
