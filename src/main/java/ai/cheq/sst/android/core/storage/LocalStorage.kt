/*
 * Public local key-value storage of Item values, with every operation handed to a
 * DataStoreStorageCollection<Item>. create binds that layer to the local map inside the protobuf
 * Storage message of the context's storageDataStore. Writes go through putLocal, clearLocal and
 * removeLocal on the builder, reads go through getLocalMap, and getDefaultInstance supplies the
 * message to start from. configure only forwards its dependencies to the layer, so calls made
 * before it never reach the protobuf store.
 */
package ai.cheq.sst.android.core.storage

import ai.cheq.sst.android.core.Log
import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.internal.EventBus
import ai.cheq.sst.android.core.internal.store.ProtobufDataStoreCollection
import ai.cheq.sst.android.core.serializers.storageDataStore
import ai.cheq.sst.android.protobuf.storage.Storage
import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CompletableFuture

class LocalStorage private constructor(
    private val layer: DataStoreStorageCollection<Item>
) : StorageCollection<Item> {

    override fun addAsync(value: Item): CompletableFuture<Void?> {
        return layer.addAsync(value)
    }

    /**
     * Wraps the pair in an Item, which is then stored under that Item's id().
     */
    suspend fun add(key: String, value: String) {
        add(Item(key, value))
    }

    fun addAsync(key: String, value: String): CompletableFuture<Void?> {
        return addAsync(Item(key, value))
    }

    /**
     * Not part of StorageCollection, so it stays internal and returns the layer's non-null raw
     * strings without their keys.
     */
    internal suspend fun raw() = layer.raw()

    internal fun configure(
        contextProvider: ConfigurableContextProvider,
        log: Log,
        eventBus: EventBus,
        coroutineScope: CoroutineScope,
        coroutineDispatcher: CoroutineDispatcher
    ) {
        layer.configure(contextProvider, log, eventBus, coroutineScope, coroutineDispatcher)
    }

    override suspend fun add(value: Item) {
        layer.add(value)
    }

    override fun allAsync(): CompletableFuture<Map<String, Any?>> {
        return layer.allAsync()
    }

    override suspend fun all(): Map<String, Any?> {
        return layer.all()
    }

    override fun clearAsync(): CompletableFuture<Void?> {
        return layer.clearAsync()
    }

    override suspend fun clear() {
        layer.clear()
    }

    override fun containsAsync(key: String): CompletableFuture<Boolean> {
        return layer.containsAsync(key)
    }

    override suspend fun contains(key: String): Boolean {
        return layer.contains(key)
    }

    override suspend fun get(key: String): Item? {
        return layer.get(key)
    }

    override fun getAsync(key: String): CompletableFuture<Item?> {
        return layer.getAsync(key)
    }

    override fun removeAsync(key: String): CompletableFuture<Boolean> {
        return layer.removeAsync(key)
    }

    override suspend fun remove(key: String): Boolean {
        return layer.remove(key)
    }

    companion object {
        internal fun create(): LocalStorage {
            // Each function reference picks the local part of the shared Storage message, so other
            // collections can sit in the same message without touching these entries.
            val layerConfig =
                ProtobufDataStoreCollection.Config<Storage, Storage, Storage.Builder>(
                    type = "storage.local",
                    dataStoreFunction = Context::storageDataStore,
                    putFunction = Storage.Builder::putLocal,
                    clearFunction = Storage.Builder::clearLocal,
                    removeFunction = Storage.Builder::removeLocal,
                    mapFunction = Storage::getLocalMap,
                    defaultFunction = Storage::getDefaultInstance
                )

            // Passing Item as the type argument fixes the class that reads use when they return
            // typed values.
            return LocalStorage(DataStoreStorageCollection.create<Item>(layerConfig))
        }
    }
}
