/*
 * Gathers cookies, local storage and session storage behind one object and can snapshot all three
 * into one JSON-friendly record. configure passes the same provider, log, event bus and coroutine
 * settings to each store. raw reads the stores one after another into a Data value. reset can
 * clear stored contents, then swaps in fresh instances that have not been through configure here.
 * Data keeps each entry as raw JSON text, and its Jackson serializer and deserializer write and
 * read the entries as arrays under three fixed keys.
 */
package ai.cheq.sst.android.core.storage

import ai.cheq.sst.android.core.Log
import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.internal.EventBus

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

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class Storage {

    /**
     * These getters return whatever instance the backing field holds now, so a reference taken
     * before reset still points to the old store.
     */
    val cookies : Cookies
        get() = _cookies
    val local : LocalStorage
        get() = _local
    val session : SessionStorage
        get() = _session

    private var contextProvider : ConfigurableContextProvider = ConfigurableContextProvider()
    private var _cookies : Cookies = Cookies.create()
    private var _local : LocalStorage = LocalStorage.create()
    private var _session : SessionStorage = SessionStorage.create()

    internal fun configure(
        contextProvider: ConfigurableContextProvider,
        log: Log,
        eventBus: EventBus,
        coroutineScope: CoroutineScope,
        coroutineDispatcher: CoroutineDispatcher
    ) {
        // This object's own provider takes its settings from the given one through configure,
        // while each store gets the given provider itself.
        this.contextProvider.configure(contextProvider)
        _cookies.configure(contextProvider, log, eventBus, coroutineScope, coroutineDispatcher)
        _local.configure(contextProvider, log, eventBus, coroutineScope, coroutineDispatcher)
        _session.configure(contextProvider, log, eventBus, coroutineScope, coroutineDispatcher)
    }

    /**
     * The stores are read in turn, each suspending until its entries are returned.
     */
    internal suspend fun raw() : Data {
        val cookies = _cookies.raw()
        val local = _local.raw()
        val session = _session.raw()

        return Data(cookies, local, session)
    }

    /**
     * Clearing must come before replacement, because clear acts on the old, configured instances
     * that are about to be dropped.
     */
    internal suspend fun reset(data: Boolean = false) {
        if (data) {
            _cookies.clear()
            _local.clear()
            _session.clear()
        }
        contextProvider = ConfigurableContextProvider()
        _cookies = Cookies.create()
        _local = LocalStorage.create()
        _session = SessionStorage.create()
    }

    @JsonSerialize(using = Data.Serializer::class)
    @JsonDeserialize(using = Data.Deserializer::class)
    data class Data (
        val cookies: List<String>,
        val localStorage: List<String>,
        val sessionStorage: List<String>
    ) {
        class Deserializer : StdDeserializer<Data>(Data::class.java) {
            override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Data {
                val cookies = mutableListOf<String>()
                val localStorage = mutableListOf<String>()
                val sessionStorage = mutableListOf<String>()

                // With no parser, codec or context, an empty Data is returned instead of failing.
                if (p == null || p.codec == null || ctxt == null) {
                    return Data(cookies, localStorage, sessionStorage)
                }

                // When positioned on the property name, step to its value first
                if (p.currentToken == JsonToken.FIELD_NAME) {
                    p.nextToken()
                }
                val node = p.codec.readTree<JsonNode>(p)

                // Each top-level field is checked against the three keys in order, and the first
                // match fills its list. Unknown fields are skipped. For example,
                // {"cookies":[{"n":1}],"x":2} gives cookies ["{\"n\":1}"] and two empty lists.
                node?.fields()?.forEach { field ->
                    if (!readList(node, field, "cookies", cookies))
                        if (!readList(node, field, "localStorage", localStorage))
                            if (!readList(node, field, "sessionStorage", sessionStorage))
                                Unit
                }

                return Data(cookies, localStorage, sessionStorage)
            }

            /**
             * Returning false on a key mismatch lets the caller try the next key.
             */
            private fun readList(parent: JsonNode, field: MutableMap.MutableEntry<String, JsonNode>, key: String, destination: MutableList<String>) : Boolean {
                if (field.key != key)
                    return false

                // Entries are kept as their raw JSON text
                parent[key]!!.forEach { node ->
                    destination.add(node.toString())
                }
                return true
            }
        }

        class Serializer : StdSerializer<Data>(Data::class.java, false) {
            override fun serialize(value: Data?, gen: JsonGenerator?, provider: SerializerProvider?) {
                // Empty lists are left out by writeList, so a Data with nothing in it is written
                // as {}.
                gen!!.writeStartObject()
                value!!.apply {
                    writeList(gen, "cookies", cookies)
                    writeList(gen, "localStorage", localStorage)
                    writeList(gen, "sessionStorage", sessionStorage)
                }
                gen.writeEndObject()
            }

            /**
             * Under Jackson's NON_EMPTY inclusion, a null or all-empty Data property is left out
             * entirely.
             */
            override fun isEmpty(provider: SerializerProvider?, value: Data?): Boolean {
                return value == null || (value.cookies.isEmpty() && value.localStorage.isEmpty() && value.sessionStorage.isEmpty())
            }

            private fun writeList(gen: JsonGenerator, key: String, values: List<String>) {
                if (values.isNotEmpty()) {
                    gen.writeFieldName(key)
                    gen.writeStartArray()
                    // writeRawValue writes each stored JSON text unchanged, which matches the raw
                    // text the deserializer keeps.
                    values.forEach { gen.writeRawValue(it) }
                    gen.writeEndArray()
                }
            }
        }
    }
}
