package ai.cheq.sst.android.core.serializers

import ai.cheq.sst.android.protobuf.dataLayer.DataLayer
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore

/**
 * Top-level delegate keeps one DataStore for this file per process.
 */
val Context.dataLayerDataStore: DataStore<DataLayer> by dataStore(fileName = "dataLayer.pb", serializer = DataLayerSerializer)
