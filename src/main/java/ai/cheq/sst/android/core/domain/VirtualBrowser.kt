/*
 * Describes the device the way a browser would: screen height, width and depth from the collected
 * models, plus language, time zone and page. The secondary constructor derives these values. Null
 * numbers and null or empty strings are dropped on output, so missing device data simply leaves
 * those keys out.
 */
package ai.cheq.sst.android.core.domain

import ai.cheq.sst.android.core.models.DeviceModel
import ai.cheq.sst.android.core.models.Models
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonInclude.Include.NON_EMPTY
import com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Locale

/**
 * Virtual browser data: screen size and depth, language, time zone and page
 */
@JsonAutoDetect(
    getterVisibility = NONE,
    isGetterVisibility = NONE,
    setterVisibility = NONE,
    creatorVisibility = NONE,
    fieldVisibility = NONE
)
/**
 * The numbers use NON_NULL, so a real 0 is still written. The strings use NON_EMPTY, so an empty
 * string is omitted along with null.
 */
class VirtualBrowser @JsonCreator constructor(
    @JsonProperty("height")
    @field:JsonProperty
    @field:JsonInclude(NON_NULL)
    val height: Int? = null,
    @JsonProperty("width")
    @field:JsonProperty
    @field:JsonInclude(NON_NULL)
    val width: Int? = null,
    @JsonProperty("screenDepth")
    @field:JsonProperty
    @field:JsonInclude(NON_NULL)
    val screenDepth: Int? = null,
    @JsonProperty("language")
    @field:JsonProperty
    @field:JsonInclude(NON_EMPTY)
    val language: String? = null,
    @JsonProperty("timezone")
    @field:JsonProperty
    @field:JsonInclude(NON_EMPTY)
    val timezone: String? = null,
    @JsonProperty("page")
    @field:JsonProperty
    @field:JsonInclude(NON_EMPTY)
    val page: String? = null
) {
    /**
     * @param timezone - Time zone identifier
     * @param models - Mobile models data
     */
    constructor(locale: Locale, timezone: String, page: String? = null, models: Models.Data?) :
        this(
            height = models.deviceScreen()?.height,
            width = models.deviceScreen()?.width,
            screenDepth = models.deviceScreen()?.depth,
            language = locale.toLanguageTag(),
            timezone = timezone,
            page = page
        )
}

/**
 * Yields null when the models data is null or the lookup returns null, which makes height, width
 * and screenDepth all null. The secondary constructor runs this lookup once for each of the three
 * fields.
 */
private fun Models.Data?.deviceScreen(): DeviceModel.Data.Screen? =
    this?.get(DeviceModel.Data::class.java, false)?.screen
