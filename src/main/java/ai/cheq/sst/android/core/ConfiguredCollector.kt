/*
 * Wraps a flow collector so only Configured values reach it.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.monitoring.Configured
import kotlinx.coroutines.flow.FlowCollector

class ConfiguredCollector<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values of any other type are dropped.
        if (value is Configured) {
            collector.emit(value)
        }
    }
}
