/*
 * Carries the publish path and nexus host into the payload. The secondary constructor copies both
 * straight from Config, and Jackson reads and writes only these two annotated properties.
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
class Settings @JsonCreator constructor(
    @field:JsonProperty
    @JsonProperty("publishPath") val publishPath: String? = null,
    @field:JsonProperty
    @JsonProperty("nexusHost") val nexusHost: String? = null
) {
    constructor(config: Config) :
        this(publishPath = config.publishPath, nexusHost = config.nexusHost)
}
