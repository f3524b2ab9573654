package ai.cheq.sst.android.core.serializers

import ai.cheq.sst.android.protobuf.settings.Settings
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore

/**
 * Top-level delegate keeps one DataStore for this file per process.
 */
internal val Context.settingsDataStore: DataStore<Settings> by dataStore(fileName = "settings.pb", serializer = SettingsSerializer)
