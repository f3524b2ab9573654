/*
 * Gives the data layer a custom JSON shape: the mobile models data goes under the fixed key
 * "__mobileData", and the caller's entries are nested under a configurable name. Entry values are
 * held as raw JSON text. The Serializer copies them out unchanged, and the Deserializer turns each
 * child node back into text, so a payload can round-trip. Both nested classes set the private
 * state directly.
 */
package ai.cheq.sst.android.core.domain

import ai.cheq.sst.android.core.models.Models
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/**
 * Data layer payload: the mobile models data under "__mobileData" and the custom data layer under its own name
 */
@JsonAutoDetect(
    getterVisibility = NONE,
    isGetterVisibility = NONE,
    setterVisibility = NONE,
    creatorVisibility = NONE,
    fieldVisibility = NONE
)
@JsonSerialize(using = DataLayer.Serializer::class)
@JsonDeserialize(using = DataLayer.Deserializer::class)
class DataLayer {
    /**
     * Set by the public constructor or, when reading, from the last key other than "__mobileData".
     * It is only written out when the data layer is non-empty.
     */
    private var dataLayerName: String? = null

    var mobileData: Models.Data? = null
        private set

    var dataLayer: Map<String, String>? = null
        private set

    /**
     * Used by the Deserializer, which then fills the fields one by one.
     */
    private constructor()

    /**
     * @param models - Mobile models data
     * @param dataLayerName - Name under which the data layer is written
     * @param dataLayer - Data layer entries with raw JSON values
     */
    constructor(
        models: Models.Data?,
        dataLayerName: String,
        dataLayer: Map<String, String>
    ) : this() {
        this.mobileData = models
        this.dataLayerName = dataLayerName
        this.dataLayer = dataLayer
    }

    class Serializer : StdSerializer<DataLayer>(DataLayer::class.java, false) {
        override fun serialize(value: DataLayer?, gen: JsonGenerator?, provider: SerializerProvider?) {
            gen!!.run {
                writeStartObject()
                // A null value still produces an empty object {}.
                if (value != null) {
                    if (value.mobileData != null) {
                        writeFieldName("__mobileData")
                        writeObject(value.mobileData)
                    }
                    // A null or empty map writes nothing, so the data layer name is not emitted
                    // either.
                    if (value.dataLayer?.isNotEmpty() == true) {
                        writeFieldName(value.dataLayerName)
                        writeStartObject()
                        value.dataLayer?.forEach {
                            writeFieldName(it.key)
                            // Written without quoting or checking, so the value must already be
                            // JSON text: the text 42 becomes a number, while a string must carry
                            // its own quotes.
                            writeRawValue(it.value)
                        }
                        writeEndObject()
                    }
                }
                writeEndObject()
            }
        }
    }

    class Deserializer : StdDeserializer<DataLayer>(DataLayer::class.java) {
        override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): DataLayer {
            val dataLayer = DataLayer()

            // Without a parser, codec or context, an empty DataLayer is returned.
            if (null != p && null != p.codec && null != ctxt) {
                // When called while positioned on the property name, step to its value so readTree
                // reads the object itself.
                if (p.currentToken == JsonToken.FIELD_NAME) {
                    p.nextToken()
                }
                val items = p.codec.readTree<JsonNode>(p)
                items?.fields()?.let {
                    while (it.hasNext()) {
                        val item = it.next()
                        if (item.key == "__mobileData") {
                            dataLayer.mobileData = ctxt.readValue(
                                items.get(item.key).traverse(p.codec),
                                Models.Data::class.java
                            )
                        } else {
                            // Each further key overwrites both the name and the map, so when there
                            // are several such keys the last one wins.
                            dataLayer.dataLayerName = item.key
                            val customDataLayer = items.get(item.key)
                            // toString() yields each child's JSON text. For example,
                            // {"dl":{"a":"x","n":1}} gives the name dl and a map of a to "x"
                            // (quotes kept) and n to 1, which matches what the Serializer writes
                            // back raw.
                            dataLayer.dataLayer = customDataLayer.fields().asSequence()
                                .associate { it.key to customDataLayer.get(it.key).toString() }
                        }
                    }
                }
            }

            return dataLayer
        }
    }
}
