package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.config.VirtualBrowser
import ai.cheq.sst.android.core.internal.AndroidLog
import ai.cheq.sst.android.core.models.Models
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Fallback values, private to this file.
 */
private const val defaultDomain: String = "t.nc0.co"

private const val defaultPublishPath: String = "sst"

private const val defaultNexusHost: String = "nexus.ensighten.com"

private const val defaultDebug: Boolean = false

private const val defaultDataLayerName: String = "digitalData"

/**
 * SDK configuration.
 *
 * @param domain Host of the tracking server
 * @param publishPath Path on the tracking server that events are sent to
 * @param nexusHost Nexus host, sent with each event
 * @param debug Turns on debug logging of the default [log]
 * @param dataLayerName Name under which the data layer is sent
 * @param virtualBrowser Page and user agent sent with each event
 * @param models The models whose data is sent with each event
 * @param httpClientEngine The HTTP engine that sends the events
 * @param log Where the SDK logs
 * @param modelScope Scope in which the models run
 * @param modelDispatcher Dispatcher on which the models run
 * @param monitoringScope Scope in which monitoring reads request bodies and watches errors
 * @param monitoringDispatcher Dispatcher for monitoring
 */
class Config @JvmOverloads constructor(
    val domain: String = defaultDomain,
    val publishPath: String = defaultPublishPath,
    val nexusHost: String = defaultNexusHost,
    val debug: Boolean = defaultDebug,
    val dataLayerName: String = defaultDataLayerName,
    val virtualBrowser: VirtualBrowser = VirtualBrowser(),
    val models: Models = Models.defaultModels(),
    val httpClientEngine: HttpClientEngine = OkHttp.create(),
    val log: Log = AndroidLog(debug),
    val modelScope: CoroutineScope = CoroutineScope(SupervisorJob()),
    val modelDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val monitoringScope: CoroutineScope = CoroutineScope(SupervisorJob()),
    val monitoringDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /** The current time and time zone, read at each call. */
    val clock: () -> Clock = { Clock(java.time.Clock.systemDefaultZone()) }

    class Clock(private val clock: java.time.Clock) {
        /** The time-zone id, e.g. 'Europe/London'. */
        fun timeZone(): String = clock.zone.id

        fun epochMillis(): Long = clock.millis()
    }
}
