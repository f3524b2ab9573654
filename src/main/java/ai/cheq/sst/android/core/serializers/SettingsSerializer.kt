/*
 * Stores the Settings protobuf message with Jetpack DataStore, in a file that only this module can
 * reach. The serializer parses and writes the message bytes, and the internal Context extension
 * ties it to its own file.
 */
package ai.cheq.sst.android.core.serializers

import ai.cheq.sst.android.protobuf.settings.Settings
import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.dataStore
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

internal object SettingsSerializer : Serializer<Settings> {

    /**
     * Reads before anything has been saved fall back to this empty Settings instance.
     */
    override val defaultValue: Settings = Settings.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): Settings {
        try {
            return Settings.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // A malformed file is reported as CorruptionException, so DataStore treats it as
            // corrupt data and not as a generic parse failure.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: Settings, output: OutputStream) = t.writeTo(output)
}

internal val Context.settingsDataStore: DataStore<Settings> by dataStore(fileName = "settings.pb", serializer = SettingsSerializer)
