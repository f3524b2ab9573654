/*
 * Stores the Storage protobuf message with Jetpack DataStore and exposes it through an internal
 * Context extension. Cookies reads and writes its map through this store. The serializer handles
 * the bytes, and the delegate binds them to one file.
 */
package ai.cheq.sst.android.core.serializers

import ai.cheq.sst.android.protobuf.storage.Storage
import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.dataStore
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object StorageSerializer : Serializer<Storage> {

    /**
     * An empty Storage instance is what DataStore yields until the first write.
     */
    override val defaultValue: Storage = Storage.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): Storage {
        try {
            return Storage.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Parse failures become CorruptionException, the error type DataStore uses for
            // unreadable files.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: Storage, output: OutputStream) = t.writeTo(output)
}

internal val Context.storageDataStore: DataStore<Storage> by dataStore("storage.pb", StorageSerializer)
