/*
 * Presents the cookie map inside the shared Storage protobuf as a collection of Cookie values.
 * Each StorageCollection operation is delegated to a DataStoreStorageCollection, which create
 * builds from a config naming the Storage cookie-map accessors. The name/value overloads wrap
 * their arguments in a Cookie before delegating. configure passes the context provider, logging,
 * event bus and coroutine scope and dispatcher on to that layer.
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

class Cookies private constructor(
    private val layer: DataStoreStorageCollection<Cookie>
) : StorageCollection<Cookie> by layer {

    fun addAsync(name: String, value: String): CompletableFuture<Void?> = addAsync(Cookie(name, value))

    suspend fun add(name: String, value: String) = add(Cookie(name, value))

    internal suspend fun raw() = layer.raw()

    internal fun configure(
        contextProvider: ConfigurableContextProvider,
        log: Log,
        eventBus: EventBus,
        coroutineScope: CoroutineScope,
        coroutineDispatcher: CoroutineDispatcher
    ) {
        layer.configure(
            contextProvider,
            log,
            eventBus,
            coroutineScope,
            coroutineDispatcher
        )
    }

    companion object {
        /**
         * The constructor is private, so this factory is the only way to obtain an instance.
         */
        internal fun create(): Cookies {
            // The config points every put, remove, clear and read at the cookies map of Storage,
            // and persists it through storageDataStore, the same file StorageSerializer defines.
            val layerConfig = ProtobufDataStoreCollection.Config(
                type = "storage.cookies",
                dataStoreFunction = Context::storageDataStore,
                putFunction = Storage.Builder::putCookies,
                clearFunction = Storage.Builder::clearCookies,
                removeFunction = Storage.Builder::removeCookies,
                mapFunction = Storage::getCookiesMap,
                defaultFunction = Storage::getDefaultInstance
            )

            return Cookies(DataStoreStorageCollection.create<Cookie>(layerConfig))
        }
    }
}
