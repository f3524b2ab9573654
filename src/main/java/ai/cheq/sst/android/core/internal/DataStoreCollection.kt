package ai.cheq.sst.android.core.internal

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.Log
import ai.cheq.sst.android.core.Utils
import ai.cheq.sst.android.core.exceptions.NotConfiguredException
import ai.cheq.sst.android.core.monitoring.Error
import android.content.Context
import androidx.datastore.core.DataStore
import com.google.protobuf.GeneratedMessageLite
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.future.future

/**
 * Keeps one proto-backed DataStore as string keys mapped to JSON text. The Config lambdas are the
 * only code that touches the proto's own fields.
 */
internal class DataStoreCollection<T : GeneratedMessageLite<S, B>, S : T, B : GeneratedMessageLite.Builder<S, B>>(
    private val config: Config<T, S, B>,
    private val contextProvider: ContextProvider,
    private val log: Log,
    private val eventBus: EventBus
) {

    /** A single collection configuration.
     *
     * @param type The type of data stored by the collection, used in log and error messages.
     * @param dataStoreFunction Returns the [DataStore] that holds the collection data.
     * @param putFunction Adds or updates an item in the proto buffer.
     * @param clearFunction Removes all items from the proto buffer.
     * @param removeFunction Removes an item by key from the proto buffer.
     * @param mapFunction Transforms the proto buffer to a map for read access.
     * @param defaultFunction Returns the default value of the proto buffer.
     */
    internal class Config<T : GeneratedMessageLite<S, B>, S : T, B : GeneratedMessageLite.Builder<S, B>>(
        val type: String,
        val dataStoreFunction: (Context) -> DataStore<S>,
        val putFunction: (B, String, String) -> B,
        val clearFunction: (B) -> B,
        val removeFunction: (B, String) -> B,
        val mapFunction: (S) -> Map<String, String>?,
        val defaultFunction: () -> S
    )

    /** Add a value to a key. */
    @JvmOverloads
    @Throws(NotConfiguredException::class)
    fun <T : Any> add(
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext = EmptyCoroutineContext,
        key: String,
        value: T
    ): CompletableFuture<Void?> {
        /**
         * The context is fetched before the future is built, so a failure to get it is thrown from
         * this call and does not complete the returned future exceptionally.
         */
        val context = contextProvider.context()
        return coroutineScope.future(coroutineContext) {
            add(context, key, value)
            null
        }
    }

    /** Add a value to a key. */
    suspend fun add(key: String, value: Any) = add(contextProvider.context(), key, value)

    /** Get a map of all stored keys and values. */
    @Throws(NotConfiguredException::class)
    fun all(
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext = EmptyCoroutineContext
    ): CompletableFuture<Map<String, Any?>> {
        val context = contextProvider.context()
        return coroutineScope.future(coroutineContext) {
            all(context)
        }
    }

    /** Get a map of all stored keys and values. */
    suspend fun all() = all(contextProvider.context())

    /** Clears the collection. */
    @JvmOverloads
    @Throws(NotConfiguredException::class)
    fun clear(
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext = EmptyCoroutineContext
    ): CompletableFuture<Void?> {
        val context = contextProvider.context()
        return coroutineScope.future(coroutineContext) {
            clear(context)
            null
        }
    }

    /** Clears the collection. */
    suspend fun clear() = clear(contextProvider.context())

    /** Tests if the given key is part of the collection. */
    @JvmOverloads
    @Throws(NotConfiguredException::class)
    fun contains(
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext = EmptyCoroutineContext,
        key: String
    ): CompletableFuture<Boolean> {
        val context = contextProvider.context()
        return coroutineScope.future(coroutineContext) {
            contains(context, key)
        }
    }

    /** Tests if the given key is part of the collection. */
    suspend fun contains(key: String) = contains(contextProvider.context(), key)

    /** Gets a value for a given key of the given type or null. */
    @JvmOverloads
    @Throws(NotConfiguredException::class)
    fun <T : Any> get(
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext = EmptyCoroutineContext,
        key: String,
        valueClass: Class<T>
    ): CompletableFuture<T?> {
        val context = contextProvider.context()
        return dataMap(coroutineScope, coroutineContext, context).thenCompose { dataMap ->
            CompletableFuture.completedFuture(deserialize(key, dataMap?.get(key), valueClass))
        }
    }

    /** Removes the value for a given key. Returns true if successful or false if the key was not present. */
    @JvmOverloads
    @Throws(NotConfiguredException::class)
    fun remove(
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext = EmptyCoroutineContext,
        key: String
    ): CompletableFuture<Boolean> {
        val context = contextProvider.context()
        // A key that is absent completes with false and writes nothing. The async step then runs
        // its own contains check before it writes.
        return contains(coroutineScope, coroutineContext, key).thenComposeAsync {
            if (!it) CompletableFuture.completedFuture(false)
            else remove(coroutineScope, coroutineContext, context, key)
        }
    }

    /** Removes the value for a given key. Returns true if successful or false if the key was not present. */
    suspend fun remove(key: String) = remove(contextProvider.context(), key)

    /** Gets a value for a given key of the given type or null. */
    @PublishedApi
    internal suspend fun <T> get(key: String, valueClass: Class<T>): T? {
        val dataMap = dataMap(contextProvider.context())
        return deserialize(key, dataMap?.get(key), valueClass)
    }

    /** Gets the encoded collection items. */
    internal suspend fun raw() = raw(contextProvider.context())

    /**
     * Serialization and write failures are published on the event bus and not rethrown, so callers
     * of add always see normal completion.
     */
    private suspend fun <T> add(context: Context, key: String, value: T) {
        try {
            config.dataStoreFunction(context).updateData {
                it.toBuilder().run {
                    // Serialization runs inside the update transform, so a value that fails to
                    // serialize aborts the update and leaves the stored data unchanged.
                    config.putFunction.invoke(this, key, serialize(value))
                }.build()
            }
        } catch (e: Exception) {
            val message = "Key $key, details ${e.message}"
            eventBus.publish(Error("SerializationError", "Sst.${config.type}.add", message))
        }
    }

    /**
     * A value that cannot be read becomes a null entry under its key, so one bad entry does not
     * fail the whole map.
     */
    private suspend fun all(context: Context): Map<String, Any?> =
        raw(context).mapValues { (key, valueSerialized) ->
            try {
                deserialize(key, valueSerialized, Any::class.java)
            } catch (e: Exception) {
                if (log.isErrorLoggable) log.e("CHEQ SST failed to get $key from ${config.type}: ${e.message}")
                null
            }
        }

    /**
     * Unlike add, failures here are not caught and reach the caller or the returned future.
     */
    private suspend fun clear(context: Context) {
        config.dataStoreFunction(context).updateData {
            it.toBuilder().run {
                config.clearFunction.invoke(this)
            }.build()
        }
    }

    /**
     * A null map from mapFunction counts as not containing the key.
     */
    private suspend fun contains(context: Context, key: String) = dataMap(context)?.containsKey(key) ?: false

    private fun remove(
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext,
        context: Context,
        key: String
    ): CompletableFuture<Boolean> = coroutineScope.future(coroutineContext) {
        remove(context, key)
    }

    /**
     * Returns true once the update finishes. A missing key returns false without writing.
     */
    private suspend fun remove(context: Context, key: String) = if (!contains(context, key)) false else {
        config.dataStoreFunction(context).updateData {
            it.toBuilder().run { config.removeFunction.invoke(this, key) }.build()
        }
        true
    }

    /**
     * A null map from mapFunction is returned as empty, so raw never returns null.
     */
    private suspend fun raw(context: Context): Map<String, String> = dataMap(context) ?: emptyMap()

    private fun dataMap(
        coroutineScope: CoroutineScope,
        coroutineContext: CoroutineContext,
        context: Context
    ): CompletableFuture<Map<String, String>?> = coroutineScope.future(coroutineContext) {
        dataMap(context)
    }

    private suspend fun dataMap(context: Context): Map<String, String>? {
        // Reads only the current snapshot. If the flow ends without emitting, the configured
        // default is used.
        val data = config.dataStoreFunction(context).data.firstOrNull() ?: config.defaultFunction()
        // toMap copies the entries, so callers hold a snapshot that later writes do not change.
        return config.mapFunction(data)?.toMap()
    }

    /**
     * Values are stored as JSON text, for example 42 as `42` and "hi" as `"hi"` with its quotes.
     */
    private fun serialize(value: Any?): String = Utils.jsonMapper.writeValueAsString(value)

    private fun <T> deserialize(key: String, valueSerialized: String?, valueClass: Class<T>): T? {
        // A missing key returns null without logging. Only unreadable stored text is logged.
        if (valueSerialized == null) return null

        return try {
            Utils.jsonMapper.readValue(valueSerialized, valueClass)
        } catch (e: Exception) {
            if (log.isErrorLoggable) log.e("CHEQ SST failed to get $key from ${config.type}: ${e.message}")
            null
        }
    }
}
