package ai.cheq.sst.android.core.storage

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A local or session storage entry, stored under its key.
 */
data class Item @JsonCreator constructor(
    @JsonProperty("key") val key: String,
    @JsonProperty("value") val value: String
) : Identifiable {
    override fun id(): String = key
}
