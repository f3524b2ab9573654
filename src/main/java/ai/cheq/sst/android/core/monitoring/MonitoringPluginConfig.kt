package ai.cheq.sst.android.core.monitoring

import ai.cheq.sst.android.core.internal.EventBus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * Settings of the monitoring plugin: where it publishes, and where it reads request bodies.
 */
class MonitoringPluginConfig {
    lateinit var eventBus: EventBus
    lateinit var monitoringScope: CoroutineScope
    lateinit var monitoringDispatcher: CoroutineDispatcher
}
