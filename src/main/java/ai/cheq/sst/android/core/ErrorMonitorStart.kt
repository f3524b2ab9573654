/*
 * Listens on the event bus for Error events and passes each one to Sst.handleError.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.monitoring.Error
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance

internal suspend fun watchErrors() = Sst.eventBus.flow.filterIsInstance<Error>()
    .collectLatest {
        // collectLatest cancels a running block when a newer error arrives, so this check skips
        // handling for a superseded one.
        currentCoroutineContext().ensureActive()
        Sst.handleError(it.name, it.function, it.message)
    }
