package ai.cheq.sst.android.core.internal.store

import java.util.concurrent.CompletableFuture

/**
 * A key-value collection whose values are kept as JSON text. Every operation has a suspend form
 * and an Async form for Java callers.
 */
internal interface DataStoreCollection {
    fun <T : Any> addAsync(key: String, value: T): CompletableFuture<Void?>
    suspend fun <T : Any> add(key: String, value: T)

    fun allAsync(): CompletableFuture<Map<String, Any?>>
    suspend fun all(): Map<String, Any?>

    fun clearAsync(): CompletableFuture<Void?>
    suspend fun clear()

    fun containsAsync(key: String): CompletableFuture<Boolean>
    suspend fun contains(key: String): Boolean

    fun <T> getAsync(key: String, valueClass: Class<T>): CompletableFuture<T?>
    suspend fun <T> get(key: String, valueClass: Class<T>): T?

    fun removeAsync(key: String): CompletableFuture<Boolean>
    suspend fun remove(key: String): Boolean

    /** The stored entries as their JSON text. */
    suspend fun raw(): Map<String, String>
}

/**
 * The collection in use before configure: it keeps nothing and gives empty results.
 */
internal class NoopDataStoreCollection : DataStoreCollection {
    override fun <T : Any> addAsync(key: String, value: T): CompletableFuture<Void?> =
        CompletableFuture.completedFuture(null)

    override suspend fun <T : Any> add(key: String, value: T) {}

    override fun allAsync(): CompletableFuture<Map<String, Any?>> = CompletableFuture.completedFuture(mapOf())

    override suspend fun all(): Map<String, Any?> = mapOf()

    override fun clearAsync(): CompletableFuture<Void?> = CompletableFuture.completedFuture(null)

    override suspend fun clear() {}

    override fun containsAsync(key: String): CompletableFuture<Boolean> = CompletableFuture.completedFuture(false)

    override suspend fun contains(key: String): Boolean = false

    override fun <T> getAsync(key: String, valueClass: Class<T>): CompletableFuture<T?> =
        CompletableFuture.completedFuture(null)

    override suspend fun <T> get(key: String, valueClass: Class<T>): T? = null

    override fun removeAsync(key: String): CompletableFuture<Boolean> = CompletableFuture.completedFuture(false)

    override suspend fun remove(key: String): Boolean = false

    override suspend fun raw(): Map<String, String> = mapOf()
}
