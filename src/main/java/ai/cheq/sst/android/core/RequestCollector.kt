/*
 * Wraps a flow collector so only HttpRequest values reach it.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.monitoring.HttpRequest
import kotlinx.coroutines.flow.FlowCollector

class RequestCollector<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values of any other type are dropped.
        if (value is HttpRequest) {
            collector.emit(value)
        }
    }
}
