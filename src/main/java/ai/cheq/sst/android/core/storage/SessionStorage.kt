/*
 * Keeps string key-value items in the session map of a protobuf-backed DataStore and hands every
 * StorageCollection operation to one DataStoreStorageCollection layer. The companion's create
 * builds that layer from a config that binds it, under the name storage.session, to the session
 * map's put, clear, remove and read accessors on Storage. configure passes its runtime
 * dependencies straight to the same layer. The key-value overloads wrap their arguments in an Item
 * and reuse the item-based paths.
 */
package ai.cheq.sst.android.core.storage

import ai.cheq.sst.android.core.Log
import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.internal.EventBus
import ai.cheq.sst.android.core.internal.store.ProtobufDataStoreCollection
import ai.cheq.sst.android.core.serializers.storageDataStore
import ai.cheq.sst.android.protobuf.storage.Storage
import android.content.Context
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class SessionStorage private constructor(
    private val layer: DataStoreStorageCollection<Item>
) : StorageCollection<Item> by layer {
    /**
     * Returns the layer's future unchanged, so callers wait on the layer's own completion.
     */
    override fun addAsync(value: Item): CompletableFuture<Void?> {
        return layer.addAsync(value)
    }

    /**
     * Suspends in the item-based add, which the class delegation routes to the layer.
     */
    suspend fun add(key: String, value: String) {
        add(Item(key, value))
    }

    fun addAsync(key: String, value: String): CompletableFuture<Void?> {
        return addAsync(Item(key, value))
    }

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

    companion object {
        internal fun create(): SessionStorage {
            // Through these accessor references the generic layer reads and edits only the session
            // map, and getDefaultInstance supplies the empty message.
            return SessionStorage(DataStoreStorageCollection.create<Item>(
                ProtobufDataStoreCollection.Config(
                    "storage.session",
                    Context::storageDataStore,
                    Storage.Builder::putSession,
                    Storage.Builder::clearSession,
                    Storage.Builder::removeSession,
                    Storage::getSessionMap,
                    Storage::getDefaultInstance
                )
            ))
        }
    }
}
