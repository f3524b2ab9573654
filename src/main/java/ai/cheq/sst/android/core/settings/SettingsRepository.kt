/*
 * Reads, writes and clears two UUID strings, a CHEQ UUID and a device UUID, kept in a protobuf
 * Settings record inside the DataStore reached through a context. Each public call comes as a pair
 * of overloads: the ConfigurableContextProvider form unwraps to a ContextProvider and returns null
 * or does nothing when none is available, then delegates to the ContextProvider form. Those funnel
 * through readUuid and storeUuid, which normalise values with UUID.fromString, and then through
 * the generic read and store helpers that touch settingsDataStore. Non-cancellation failures are
 * swallowed when clearing, when storing and when parsing a read value.
 */
package ai.cheq.sst.android.core.settings

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.serializers.settingsDataStore
import ai.cheq.sst.android.protobuf.settings.Settings
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

public object SettingsRepository {

    public suspend fun readCheqUuid(
        contextProvider: ConfigurableContextProvider,
    ): String? =
        contextProvider.provider()?.run {
            // Inside run, this is the unwrapped ContextProvider, so the call resolves to the
            // overload below rather than recursing.
            readCheqUuid(this)
        }

    public suspend fun readCheqUuid(
        contextProvider: ContextProvider,
    ): String? =
        readUuid(contextProvider, Settings::getCheqUuid)

    public suspend fun storeCheqUuid(
        contextProvider: ConfigurableContextProvider,
        uuid: String?,
    ) {
        // When provider() yields null, nothing is written and no error is raised.
        contextProvider.provider()?.run {
            storeCheqUuid(this, uuid)
        }
    }

    public suspend fun storeCheqUuid(
        contextProvider: ContextProvider,
        uuid: String?,
    ) {
        storeUuid(
            contextProvider = contextProvider,
            uuid = uuid,
            setter = Settings.Builder::setCheqUuid,
        )
    }

    public suspend fun clearCheqUuid(
        contextProvider: ConfigurableContextProvider,
    ) {
        // Unlike the other calls, this uses the configurable provider's own context() and skips
        // clearing when that context is null.
        try {
            val context = contextProvider.context();
            if (context != null) {

                context.settingsDataStore.updateData {
                    it.toBuilder()
                        .clearCheqUuid()
                        .build()
                }

            }
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so the calling coroutine still stops; any other failure
            // leaves the stored value untouched without notice.
            throw ce
        } catch (ignore: Exception) {
            // No-op
        }
    }

    public suspend fun readDeviceUuid(
        contextProvider: ConfigurableContextProvider,
    ): String? =
        contextProvider.provider()?.run {
            readDeviceUuid(this)
        }

    public suspend fun readDeviceUuid(
        contextProvider: ContextProvider,
    ): String? =
        readUuid(contextProvider, Settings::getDeviceUuid)

    public suspend fun storeDeviceUuid(
        contextProvider: ConfigurableContextProvider,
        uuid: String?,
    ) {
        contextProvider.provider()?.run {
            storeDeviceUuid(this, uuid)
        }
    }

    public suspend fun storeDeviceUuid(
        contextProvider: ContextProvider,
        uuid: String?,
    ) {
        storeUuid(
            contextProvider = contextProvider,
            uuid = uuid,
            setter = Settings.Builder::setDeviceUuid,
        )
    }

    private suspend fun readUuid(
        contextProvider: ContextProvider,
        accessor: suspend (Settings) -> String?,
    ): String? =
        read(contextProvider, accessor)
            .let { uuid ->
                when {
                    // A missing or empty stored value is reported as null rather than an empty
                    // string.
                    uuid.isNullOrEmpty() -> {
                        null
                    }
                    else -> {
                        try {
                            // Parsing and reformatting normalises the text, so a stored
                            // "123E4567-E89B-12D3-A456-426614174000" comes back in lower case,
                            // while malformed text falls through to the catch and yields null.
                            UUID.fromString(uuid).toString()
                        } catch (ce: CancellationException) {
                            throw ce
                        } catch (ignore: Exception) {
                            // No-op
                            null
                        }
                    }
                }
            }

    private suspend fun storeUuid(
        contextProvider: ContextProvider,
        uuid: String?,
        setter: suspend Settings.Builder.(String) -> Settings.Builder,
    ) {
        // Null, empty or blank input is skipped, so storing cannot erase an existing value;
        // clearing needs clearCheqUuid.
        if (!uuid.isNullOrBlank()) {
            try {
                // UUID.fromString runs before store, so malformed input throws here and nothing is
                // written.
                store(
                    contextProvider = contextProvider,
                    value = UUID.fromString(uuid).toString(),
                    setter = setter,
                )
            } catch (ce: CancellationException) {
                throw ce
            } catch (ignore: Exception) {
                // No-op
            }
        }
    }

    private suspend fun <R : Any?> read(
        contextProvider: ContextProvider,
        accessor: suspend (Settings) -> R,
    ): R? {
        // Only the first emission of the data flow is taken, giving the current snapshot; an empty
        // flow gives null.
        return contextProvider.context().settingsDataStore.data
            .map(accessor)
            .firstOrNull()
    }

    private suspend fun <R : Any?> store(
        contextProvider: ContextProvider,
        value: R,
        setter: suspend Settings.Builder.(R) -> Settings.Builder,
    ) {
        // updateData runs this as a read-modify-write on the whole record, so fields other than
        // the one the setter touches are kept.
        contextProvider.context().settingsDataStore.updateData {
            it.toBuilder()
                .setter(value)
                .build()
        }
    }
}
