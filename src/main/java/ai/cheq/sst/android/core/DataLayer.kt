/*
 * Exposes a key-value data layer whose every operation delegates to a DataStoreCollection, both as
 * suspend functions and as CompletableFuture variants for callers outside coroutines. Until
 * configure runs, the collection is a no-op one. configure swaps in a protobuf-backed collection
 * of type "dataLayer", wired to the given context provider, log, event bus, scope and dispatcher.
 * reset returns to the unconfigured state, optionally clearing stored data first, so configure
 * must run again before data is stored.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.internal.EventBus
import ai.cheq.sst.android.core.internal.store.DataStoreCollection
import ai.cheq.sst.android.core.internal.store.NoopDataStoreCollection
import ai.cheq.sst.android.core.internal.store.ProtobufDataStoreCollection
import ai.cheq.sst.android.core.serializers.dataLayerDataStore
import ai.cheq.sst.android.protobuf.dataLayer.DataLayer as ProtoDataLayer

import android.content.Context

import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class DataLayer {

    private var contextProvider: ConfigurableContextProvider = ConfigurableContextProvider()

    /**
     * Holds the no-op collection until configure replaces it, and again after reset.
     */
    private var dataStoreCollection: DataStoreCollection = NoopDataStoreCollection()

    internal fun configure(
        contextProvider: ConfigurableContextProvider,
        log: Log,
        eventBus: EventBus,
        coroutineScope: CoroutineScope,
        coroutineDispatcher: CoroutineDispatcher
    ) {
        // Configures this object's own provider from the passed one, while the collection below
        // receives the passed provider itself.
        this.contextProvider.configure(contextProvider)
        dataStoreCollection = ProtobufDataStoreCollection(
            ProtobufDataStoreCollection.Config(
                type = "dataLayer",
                Context::dataLayerDataStore,
                ProtoDataLayer.Builder::putDataLayer,
                ProtoDataLayer.Builder::clearDataLayer,
                ProtoDataLayer.Builder::removeDataLayer,
                ProtoDataLayer::getDataLayerMap,
                ProtoDataLayer::getDefaultInstance
            ),
            contextProvider,
            log,
            eventBus,
            coroutineScope,
            coroutineDispatcher
        )
    }

    fun <T : Any> addAsync(key: String, value: T): CompletableFuture<Void?> =
        dataStoreCollection.addAsync(key, value)

    suspend fun add(key: String, value: Any) = dataStoreCollection.add(key, value)

    fun allAsync(): CompletableFuture<Map<String, Any?>> = dataStoreCollection.allAsync()

    suspend fun all(): Map<String, Any?> = dataStoreCollection.all()

    fun clearAsync(): CompletableFuture<Void?> = dataStoreCollection.clearAsync()

    suspend fun clear() = dataStoreCollection.clear()

    fun containsAsync(key: String): CompletableFuture<Boolean> =
        dataStoreCollection.containsAsync(key)

    suspend fun contains(key: String): Boolean = dataStoreCollection.contains(key)

    fun <T> getAsync(key: String, valueClass: Class<T>): CompletableFuture<T?> =
        dataStoreCollection.getAsync(key, valueClass)

    suspend inline fun <reified T> get(key: String): T? = get(key, T::class.java)

    @PublishedApi
    internal suspend fun <T> get(key: String, valueClass: Class<T>): T? =
        dataStoreCollection.get(key, valueClass)

    fun removeAsync(key: String): CompletableFuture<Boolean> = dataStoreCollection.removeAsync(key)

    suspend fun remove(key: String): Any? = dataStoreCollection.remove(key)

    internal suspend fun raw(): Map<String, String> = dataStoreCollection.raw()

    /**
     * Data is cleared before the swap on purpose, since afterwards clear would reach only the
     * no-op collection.
     */
    internal suspend fun reset(data: Boolean = false) {
        if (data) {
            dataStoreCollection.clear()
        }
        contextProvider = ConfigurableContextProvider()
        dataStoreCollection = NoopDataStoreCollection()
    }
}
