/*
 * Represents one tracked event as a name plus a data map. It is built from a core Event, and the
 * configured clock's epoch milliseconds are added under "__timestamp" unless the data already has
 * that key.
 */
package ai.cheq.sst.android.core.domain

import ai.cheq.sst.android.core.Config
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

@JsonAutoDetect(
    getterVisibility = NONE,
    isGetterVisibility = NONE,
    setterVisibility = NONE,
    creatorVisibility = NONE,
    fieldVisibility = NONE
)
class Event @JsonCreator constructor(
    @field:JsonProperty
    @JsonProperty("name") val name: String,
    @field:JsonProperty
    @JsonProperty("data") val data: Map<String, Any>
) {
    /**
     * @param config - SST Configuration object
     * @param event - Event data
     */
    constructor(
        config: Config,
        event: ai.cheq.sst.android.core.Event
    ) : this(
        name = event.name,
        data = event.data.augmentData(config)
    )
}

/**
 * A caller-supplied "__timestamp" is kept as it is; otherwise the clock is read once for each
 * Event built this way.
 */
private fun Map<String, Any>.augmentData(config: Config): Map<String, Any> =
    this.addDataIfNotExists("__timestamp", config.clock().epochMillis())

/**
 * The map is copied first, so the caller's map keeps its contents.
 */
private fun Map<String, Any>.addDataIfNotExists(name: String, value: Any): Map<String, Any> =
    if (containsKey(name)) this
    else toMutableMap()
        .apply { put(name, value) }
