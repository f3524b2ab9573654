/*
 * Wraps the collector given to Sst.onConfigured, so only Configured events from the event bus flow
 * reach it.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.monitoring.Configured
import kotlinx.coroutines.flow.FlowCollector

internal class SstOnConfiguredFilter<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value is Configured) {
            downstream.emit(value)
        }
    }
}
