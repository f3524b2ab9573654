/*
 * Stores the DataLayer protobuf message with Jetpack DataStore. The serializer object turns the
 * message into file bytes and back, and the Context extension binds that serializer to one file.
 * Callers then read and update the message through the returned DataStore.
 */
package ai.cheq.sst.android.core.serializers

import ai.cheq.sst.android.protobuf.dataLayer.DataLayer
import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.dataStore
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object DataLayerSerializer: Serializer<DataLayer> {

    /**
     * DataStore returns this empty instance when the file does not exist yet, so reads before the
     * first write get an empty message instead of failing.
     */
    override val defaultValue: DataLayer = DataLayer.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): DataLayer {
        try {
            return DataLayer.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Wrapping the protobuf parse error in CorruptionException marks the file as corrupt
            // in the form DataStore expects.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: DataLayer, output: OutputStream) = t.writeTo(output)
}

val Context.dataLayerDataStore: DataStore<DataLayer> by dataStore(fileName = "dataLayer.pb", serializer = DataLayerSerializer)
