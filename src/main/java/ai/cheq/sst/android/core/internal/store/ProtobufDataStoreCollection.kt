/*
 * Keeps string-keyed values as JSON text inside a protobuf message held in an Android DataStore.
 * Each public operation exists as a suspend function and as a CompletableFuture variant that runs
 * on the given scope and dispatcher. Every public method first asks the context provider for a
 * Context; when it gives null, the method returns an empty map, false, null or Unit and never
 * opens the store. Config supplies the store and the functions that put, clear, remove and read
 * the message's key-to-string map, so one class serves any generated message type.
 */
package ai.cheq.sst.android.core.internal.store

import ai.cheq.sst.android.core.Log
import ai.cheq.sst.android.core.Utils
import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.internal.EventBus
import ai.cheq.sst.android.core.monitoring.Error
import android.content.Context
import androidx.datastore.core.DataStore
import com.google.protobuf.GeneratedMessageLite
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletableFuture.completedFuture
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.future.future

/**
 * S is the concrete message type the DataStore holds and B is its builder; the bounds make
 * currentData.toBuilder() return a B that Config's functions can edit and build back into an S.
 */
internal class ProtobufDataStoreCollection<
    T : GeneratedMessageLite<S, B>,
    S : T,
    B : GeneratedMessageLite.Builder<S, B>
    >(
    internal val config: Config<T, S, B>,
    private val contextProvider: ConfigurableContextProvider,
    private val log: Log,
    private val eventBus: EventBus,
    private val coroutineScope: CoroutineScope,
    private val coroutineDispatcher: CoroutineDispatcher
) : DataStoreCollection {

    /**
     * The method's own T shadows the class's message type and means any value the JSON mapper can
     * write. The private add catches every non-cancellation exception, so serialization failures
     * do not fail this future; it completes with null either way.
     */
    override fun <T : Any> addAsync(key: String, value: T): CompletableFuture<Void?> =
        contextProvider.context()?.let { context ->
            coroutineScope.future(coroutineDispatcher) {
                add(context, key, value)
                null
            }
        } ?: completedFuture(null)

    /**
     * Both branches yield Unit, so callers cannot tell whether a write happened.
     */
    override suspend fun <T : Any> add(key: String, value: T) =
        contextProvider.context()?.let { context ->
            add(context, key, value)
        } ?: Unit

    override fun allAsync(): CompletableFuture<Map<String, Any?>> =
        contextProvider.context()?.let { context ->
            coroutineScope.future(coroutineDispatcher) { all(context) }
        } ?: completedFuture(mapOf())

    override suspend fun all(): Map<String, Any?> =
        contextProvider.context()?.let { context ->
            all(context)
        } ?: mapOf()

    override fun clearAsync(): CompletableFuture<Void?> =
        contextProvider.context()?.let { context ->
            coroutineScope.future(coroutineDispatcher) {
                clear(context)
                null
            }
        } ?: completedFuture(null)

    override suspend fun clear() =
        contextProvider.context()?.let { context ->
            clear(context)
        } ?: Unit

    override fun containsAsync(key: String): CompletableFuture<Boolean> =
        contextProvider.context()?.let { context ->
            coroutineScope.future(coroutineDispatcher) { contains(context, key) }
        } ?: completedFuture(false)

    override suspend fun contains(key: String): Boolean =
        contextProvider.context()?.let { context ->
            contains(context, key)
        } ?: false

    /**
     * dataMap runs on the dispatcher, then the value is decoded in the completion stage; a missing
     * key, a null map or undecodable text all complete with null.
     */
    override fun <T> getAsync(key: String, valueClass: Class<T>): CompletableFuture<T?> =
        contextProvider.context()?.let { context ->
            dataMapAsync(context).thenCompose {
                completedFuture(deserialize(key, it?.get(key), valueClass))
            }
        } ?: completedFuture(null)

    /**
     * With no context, let is skipped and the null from context() is returned.
     */
    override suspend fun <T> get(key: String, valueClass: Class<T>): T? =
        contextProvider.context()?.let { context ->
            val dataMap = dataMap(context)
            deserialize(key, dataMap?.get(key), valueClass)
        }

    /**
     * The public check runs first, and the private remove checks again before writing, so an
     * absent key never reaches updateData.
     */
    override fun removeAsync(key: String): CompletableFuture<Boolean> =
        contextProvider.context()?.let { context ->
            containsAsync(key).thenComposeAsync {
                if (!it) {
                    completedFuture(false)
                } else {
                    removeAsync(context, key)
                }
            }
        } ?: completedFuture(false)

    override suspend fun remove(key: String): Boolean =
        contextProvider.context()?.let { context ->
            remove(context, key)
        } ?: false

    override suspend fun raw(): Map<String, String> =
        contextProvider.context()?.let { context ->
            raw(context)
        } ?: mapOf()

    /**
     * Serializing inside the updateData transform means a mapper exception aborts the update and
     * leaves stored data as it was. For example, value 3 is stored as 3, and value "a" is stored
     * as "a" in quotes.
     */
    private suspend fun <T : Any> add(context: Context, key: String, value: T) {
        try {
            val dataStore = config.dataStoreFunction(context)
            dataStore.updateData { currentData ->
                val serializedValue = serialize(value)
                config.putFunction(
                    currentData.toBuilder(),
                    key,
                    serializedValue
                ).build()
            }
        } catch (t: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation propagates instead of being
            // reported as a serialization error.
            throw t
        } catch (t: Exception) {
            val errorPrefix = "Sst.${config.type}.add"
            val details = "Key $key, details ${t.message}"
            val error = Error("SerializationError", errorPrefix, details)

            // A missing entry in enableState counts as disabled, so the error is then dropped
            // without logging.
            if (eventBus.enableState[Error::class] == true) {
                eventBus.flow.emit(error)
            }
        }
    }

    /**
     * Each value is decoded as Any, so a key whose text cannot be parsed stays in the result with
     * a null value rather than being dropped.
     */
    private suspend fun all(context: Context): Map<String, Any?> =
        raw(context)
            .mapValues { entry ->
                try {
                    deserialize(entry.key, entry.value, Any::class.java)
                } catch (t: CancellationException) {
                    throw t
                } catch (t: Exception) {
                    if (log.isErrorLoggable) {
                        log.e("CHEQ SST failed to get ${entry.key} from ${config.type}: ${t.message}")
                    }
                    null
                }
            }

    private suspend fun clear(context: Context) {
        config.dataStoreFunction(context).updateData { currentData ->
            config.clearFunction(currentData.toBuilder()).build()
        }
    }

    private suspend fun contains(context: Context, key: String): Boolean {
        val dataMap = dataMap(context)
        return dataMap?.containsKey(key) ?: false
    }

    private fun removeAsync(context: Context, key: String): CompletableFuture<Boolean> =
        coroutineScope.future(coroutineDispatcher) { remove(context, key) }

    /**
     * Returns false without writing when the key is absent; true means a remove was applied.
     */
    private suspend fun remove(context: Context, key: String): Boolean {
        if (!contains(context, key)) return false

        config.dataStoreFunction(context).updateData { currentData ->
            config.removeFunction(currentData.toBuilder(), key).build()
        }

        return true
    }

    private suspend fun raw(context: Context): Map<String, String> = dataMap(context) ?: mapOf()

    private fun dataMapAsync(context: Context): CompletableFuture<Map<String, String>?> =
        coroutineScope.future(coroutineDispatcher) { dataMap(context) }

    /**
     * Reads only the first emitted snapshot. If mapFunction returns null, the null is passed on,
     * and raw turns it into an empty map.
     */
    private suspend fun dataMap(context: Context): Map<String, String>? {
        val dataStore = config.dataStoreFunction(context)

        // Fall back to the default message when the store yields no data
        val data = dataStore.data.firstOrNull() ?: config.defaultFunction()

        // toMap copies the entries into a new read-only map, so callers do not hold the message's
        // own map.
        return config.mapFunction(data)?.toMap()
    }

    private fun serialize(v: Any): String = Utils.jsonMapper.writeValueAsString(v)

    /**
     * Null input means the key was absent and returns null without logging. Stored text 3 read as
     * Integer yields 3; text that is not valid JSON is logged and returns null.
     */
    private fun <T> deserialize(key: String, valueSerialized: String?, valueClass: Class<T>): T? {
        if (valueSerialized == null) return null
        return try {
            Utils.jsonMapper.readValue(valueSerialized, valueClass)
        } catch (t: Exception) {
            if (log.isErrorLoggable) {
                log.e("CHEQ SST failed to get $key from ${config.type}: ${t.message}")
            }
            null
        }
    }

    /**
     * type only labels error prefixes and log messages. defaultFunction is used only when the
     * store's data flow ends without emitting.
     */
    class Config<T : GeneratedMessageLite<S, B>, S : T, B : GeneratedMessageLite.Builder<S, B>>(
        val type: String,
        val dataStoreFunction: (Context) -> DataStore<S>,
        val putFunction: (B, String, String) -> B,
        val clearFunction: (B) -> B,
        val removeFunction: (B, String) -> B,
        val mapFunction: (S) -> Map<String, String>?,
        val defaultFunction: () -> S
    )
}
