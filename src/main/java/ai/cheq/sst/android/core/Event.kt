/*
 * Holds one event's name, with optional data and string parameters.
 */
package ai.cheq.sst.android.core

data class Event @JvmOverloads constructor(
    val name: String,
    val data: Map<String, Any> = emptyMap(),
    val parameters: Map<String, String> = emptyMap(),
)
