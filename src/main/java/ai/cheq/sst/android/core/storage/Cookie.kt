/*
 * Holds one cookie as a name and value pair that Jackson can read and write, identified by its
 * name.
 */
package ai.cheq.sst.android.core.storage

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A cookie entry, stored under its name.
 */
data class Cookie @JsonCreator constructor(
    @JsonProperty("name") val name: String,
    @JsonProperty("value") val value: String
) : Identifiable {
    override fun id(): String = name
}
