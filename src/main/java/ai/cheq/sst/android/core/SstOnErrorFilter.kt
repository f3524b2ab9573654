/*
 * Wraps the collector given to Sst.onError, so only Error events from the event bus flow reach it.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.monitoring.Error
import kotlinx.coroutines.flow.FlowCollector

internal class SstOnErrorFilter<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value is Error) {
            downstream.emit(value)
        }
    }
}
