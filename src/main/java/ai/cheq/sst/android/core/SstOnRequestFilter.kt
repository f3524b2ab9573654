/*
 * Wraps the collector given to Sst.onRequest, so only HttpRequest events from the event bus flow
 * reach it.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.monitoring.HttpRequest
import kotlinx.coroutines.flow.FlowCollector

internal class SstOnRequestFilter<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value is HttpRequest) {
            downstream.emit(value)
        }
    }
}
