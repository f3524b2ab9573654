/*
 * Exposes a typed store of Identifiable values through StorageCollection by forwarding every call
 * to one DataStoreCollection. Writes key each value by its own id(), and reads pass the Java
 * object class of T so the backing collection can return values of that type. Until configure
 * runs, calls go to a NoopDataStoreCollection. configure then swaps in a
 * ProtobufDataStoreCollection built from the layer config captured at creation, so it must be
 * called before operations are expected to reach the data store.
 */
package ai.cheq.sst.android.core.storage

import ai.cheq.sst.android.core.Log
import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.internal.EventBus
import ai.cheq.sst.android.core.internal.store.DataStoreCollection
import ai.cheq.sst.android.core.internal.store.NoopDataStoreCollection
import ai.cheq.sst.android.core.internal.store.ProtobufDataStoreCollection
import ai.cheq.sst.android.protobuf.storage.Storage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CompletableFuture
import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass

/**
 * The private constructor leaves the reified create factory as the only way to build an instance,
 * and that factory supplies type to match T.
 */
internal class DataStoreStorageCollection<T : Identifiable> private constructor(
    private val type: KClass<T>,
    private val layerConfig: ProtobufDataStoreCollection.Config<Storage, Storage, Storage.Builder>
) : StorageCollection<T> {
    // Does nothing until configure() swaps in the protobuf-backed collection.
    private var dataStoreCollection: DataStoreCollection = NoopDataStoreCollection()

    internal fun configure(
        contextProvider: ConfigurableContextProvider,
        log: Log,
        eventBus: EventBus,
        coroutineScope: CoroutineScope,
        coroutineDispatcher: CoroutineDispatcher
    ) {
        // Each call builds a fresh backing collection and replaces the current one, so a repeated
        // configure drops the earlier instance.
        dataStoreCollection = ProtobufDataStoreCollection(
            layerConfig,
            contextProvider,
            log,
            eventBus,
            coroutineScope,
            coroutineDispatcher
        )
    }

    override fun addAsync(value: T): CompletableFuture<Void?> {
        // The key is taken from the value itself, so two values whose id() is equal are written
        // under the same key.
        return dataStoreCollection.addAsync(value.id(), value)
    }

    override suspend fun add(value: T) {
        dataStoreCollection.add(value.id(), value)
    }

    override fun allAsync(): CompletableFuture<Map<String, Any?>> {
        return dataStoreCollection.allAsync()
    }

    override suspend fun all(): Map<String, Any?> {
        return dataStoreCollection.all()
    }

    override fun clearAsync(): CompletableFuture<Void?> {
        return dataStoreCollection.clearAsync()
    }

    override suspend fun clear() {
        dataStoreCollection.clear()
    }

    override fun containsAsync(key: String): CompletableFuture<Boolean> {
        return dataStoreCollection.containsAsync(key)
    }

    override suspend fun contains(key: String): Boolean {
        return dataStoreCollection.contains(key)
    }

    override suspend fun get(key: String): T? {
        // javaObjectType yields the boxed class if T maps to a primitive, so the type handed on is
        // always a reference class.
        return dataStoreCollection.get(key, type.javaObjectType)
    }

    override fun getAsync(key: String): CompletableFuture<T?> {
        return dataStoreCollection.getAsync(key, type.javaObjectType)
    }

    override fun removeAsync(key: String): CompletableFuture<Boolean> {
        return dataStoreCollection.removeAsync(key)
    }

    override suspend fun remove(key: String): Boolean {
        return dataStoreCollection.remove(key)
    }

    internal suspend fun raw(): List<String> {
        // Keeps only the non-null values of the raw map; the keys are discarded, so the caller
        // cannot tell which entry each string came from.
        return dataStoreCollection.raw().values.filterNotNull()
    }

    internal companion object {
        /**
         * reified lets T::class be read at the call site, which fixes the element type once so
         * later reads never need it again.
         */
        internal inline fun <reified T : Identifiable> create(layerConfig: ProtobufDataStoreCollection.Config<Storage, Storage, Storage.Builder>): DataStoreStorageCollection<T> {
            return DataStoreStorageCollection(
                T::class,
                layerConfig
            )
        }
    }
}
