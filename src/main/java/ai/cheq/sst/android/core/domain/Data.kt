/*
 * Assembles the full payload that is serialised to JSON: settings, virtual browser details, the
 * data layer, storage and events. The secondary constructor builds every part from a Config, one
 * mobile event, the collected models and the caller's data layer map, so each payload built this
 * way carries an events list of exactly one entry. Jackson sees only the explicitly annotated
 * properties, because all auto-detection is switched off.
 */
package ai.cheq.sst.android.core.domain

import ai.cheq.sst.android.core.Config
import ai.cheq.sst.android.core.models.Models
import ai.cheq.sst.android.core.storage.Storage
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonInclude.Include.NON_EMPTY
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Locale

/**
 * Payload combining settings, virtual browser, data layer, storage and events
 */
@JsonAutoDetect(
    getterVisibility = NONE,
    isGetterVisibility = NONE,
    setterVisibility = NONE,
    creatorVisibility = NONE,
    fieldVisibility = NONE
)
/**
 * The primary constructor is the Jackson creator. settings, virtualBrowser and events have
 * defaults, and storage is left out of the output when Jackson judges it empty. In the secondary
 * constructor the language comes from Locale.getDefault() at construction time, and the time zone
 * comes from the Config clock.
 */
class Data @JsonCreator constructor(
    @field:JsonProperty
    @JsonProperty("settings") val settings: Settings = Settings(),

    @field:JsonProperty
    @JsonProperty("virtualBrowser")
    val virtualBrowser: VirtualBrowser = VirtualBrowser(),

    @field:JsonProperty
    @JsonProperty("dataLayer") val dataLayer: DataLayer,
    @field:JsonProperty
    @JsonProperty("storage")
    @field:JsonInclude(NON_EMPTY)
    val storage: Storage.Data,
    @field:JsonProperty
    @JsonProperty("events") val events: List<Event> = emptyList()
) {
    /**
     * @param config - SST Configuration object
     * @param event - Mobile event data
     * @param models - Mobile models data
     */
    constructor(
        config: Config,
        event: ai.cheq.sst.android.core.Event,
        models: Models.Data,
        dataLayer: Map<String, String>,
        storage: Storage.Data
    ) : this(
        settings = Settings(config),
        virtualBrowser = VirtualBrowser(
            locale = Locale.getDefault(),
            timezone = config.clock().timeZone(),
            page = config.virtualBrowser.page,
            models = models
        ),
        dataLayer = DataLayer(
            models = models,
            dataLayerName = config.dataLayerName,
            dataLayer = dataLayer
        ),
        storage = storage,
        events = listOf(Event(config = config, event = event))
    )
}
