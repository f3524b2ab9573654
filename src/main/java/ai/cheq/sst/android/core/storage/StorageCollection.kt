/*
 * Declares a collection of Identifiable values, where add takes a whole value and lookups,
 * membership checks and removals take a String key.
 */
package ai.cheq.sst.android.core.storage

import java.util.concurrent.CompletableFuture

/**
 * Every operation has a suspend form and an Async form returning a CompletableFuture.
 */
interface StorageCollection<T : Identifiable> {

    fun addAsync(value: T): CompletableFuture<Void?>
    suspend fun add(value: T)

    fun allAsync(): CompletableFuture<Map<String, Any?>>
    /**
     * Values come back as Any? in a String-keyed map, unlike get, which returns T or null.
     */
    suspend fun all(): Map<String, Any?>

    fun clearAsync(): CompletableFuture<Void?>
    suspend fun clear()

    fun containsAsync(key: String): CompletableFuture<Boolean>
    suspend fun contains(key: String): Boolean

    suspend fun get(key: String): T?
    fun getAsync(key: String): CompletableFuture<T?>

    fun removeAsync(key: String): CompletableFuture<Boolean>
    suspend fun remove(key: String): Boolean

}
