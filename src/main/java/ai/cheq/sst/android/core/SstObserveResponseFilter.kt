/*
 * Passes only HttpResponse values on to the downstream collector and silently drops every other
 * value emitted.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.monitoring.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

internal class SstObserveResponseFilter<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value is HttpResponse) {
            downstream.emit(value)
        }
    }
}
