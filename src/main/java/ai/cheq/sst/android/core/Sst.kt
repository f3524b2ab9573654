package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.domain.Data
import ai.cheq.sst.android.core.internal.AndroidLog
import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.internal.EventBus
import ai.cheq.sst.android.core.internal.HttpClient
import ai.cheq.sst.android.core.internal.HttpResult
import ai.cheq.sst.android.core.models.DeviceModel
import ai.cheq.sst.android.core.monitoring.Configured
import ai.cheq.sst.android.core.monitoring.Error
import ai.cheq.sst.android.core.monitoring.HttpRequest
import ai.cheq.sst.android.core.monitoring.HttpResponse
import ai.cheq.sst.android.core.settings.SettingsRepository
import ai.cheq.sst.android.core.storage.Storage
import android.content.Context
import io.ktor.client.request.cookie
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.setCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ai.cheq.sst.android.core.monitoring.Event as MonitoringEvent

/**
 * Top-level private, so this is visible only within this file.
 */
private const val CHEQ_UUID_COOKIE_NAME = "uuid"

/**
 * The SDK's entry point: [configure] it once with the app's context, then [trackEvent]s.
 */
object Sst {
    /**
     * Carries the SDK's [MonitoringEvent]s: HTTP requests and responses (off until enabled),
     * errors and configuration (on).
     */
    val eventBus: EventBus = EventBus()

    private val httpClient = HttpClient()
    private val contextProvider = ConfigurableContextProvider()
    private val dataLayerInstance = DataLayer()
    private val storageInstance = Storage()

    /** Runs the data layer's and storage's Async calls. */
    private val storeScope = CoroutineScope(SupervisorJob())

    @Volatile
    private var config: Config? = null

    @Volatile
    private var modelsInitialization: Job? = null

    @Volatile
    private var errorWatch: Job? = null

    /** The data layer; sent with each event under the config's data layer name. */
    val dataLayer: DataLayer
        get() = dataLayerInstance.also { if (config == null) NotConfiguredPolicy.enforce() }

    /** Cookies, local and session storage; sent with each event. */
    val storage: Storage
        get() = storageInstance.also { if (config == null) NotConfiguredPolicy.enforce() }

    /**
     * Configures the SDK, or configures it afresh: the HTTP client, data layer, storage and models,
     * and the error watch. The previous configuration's models are stopped before the new ones are
     * initialized; [Configured] is published once they are.
     */
    fun configure(config: Config, context: Context) {
        val appContext = context.applicationContext
        contextProvider.configure(ConfigurableContextProvider(object : ContextProvider {
            override fun context(): Context = appContext
        }))
        httpClient.configure(config, eventBus)
        dataLayerInstance.configure(contextProvider, config.log, eventBus, storeScope, Dispatchers.IO)
        storageInstance.configure(contextProvider, config.log, eventBus, storeScope, Dispatchers.IO)
        errorWatch?.cancel()
        errorWatch = config.monitoringScope.launch(config.monitoringDispatcher) { watchErrors() }
        val models = config.models.finalize()
        val previous = this.config
        modelsInitialization = config.modelScope.launch(config.modelDispatcher) {
            previous?.models?.stop(previous, contextProvider.requireProvider())
            val result = models.initialize(config, contextProvider.requireProvider())
            if (result.isFailure) {
                config.log.e(result.toString())
            }
            eventBus.publish(Configured)
        }
        this.config = config
    }

    /**
     * Sends the event, with the models' data, the data layer and the storage, to the tracking
     * server. A failure is published as an [Error]; nothing is thrown.
     */
    suspend fun trackEvent(event: Event) {
        val config = this.config ?: return NotConfiguredPolicy.enforce()
        modelsInitialization?.join()
        val models = config.models.collect(config, contextProvider)
        val data = Data(config, event, models, dataLayerInstance.raw(), storageInstance.raw())
        val userAgent = config.virtualBrowser.userAgent
            ?: config.models.collectOne<DeviceModel, DeviceModel.Data>(config, contextProvider)?.userAgent
        val cheqUuid = SettingsRepository.readCheqUuid(contextProvider)

        val result = httpClient.sendHttp(
            url = URLBuilder("https://${config.domain}/${config.publishPath}"),
            method = HttpMethod.Post,
            userAgent = userAgent,
            parameters = event.parameters,
            data = data
        ) {
            if (cheqUuid != null) cookie(CHEQ_UUID_COOKIE_NAME, cheqUuid)
        }

        when (result) {
            is HttpResult.Success -> result.response.setCookie()
                .firstOrNull { it.name == CHEQ_UUID_COOKIE_NAME }
                ?.let { SettingsRepository.storeCheqUuid(contextProvider, it.value) }
            is HttpResult.Error -> eventBus.publish(Error(result.javaClass.simpleName, "Sst.trackEvent", result.toString()))
            HttpResult.Skipped -> Unit
        }
    }

    /** Collects the [HttpRequest]s sent while they are enabled (`eventBus.enable<HttpRequest>()`). */
    suspend fun onRequest(collector: FlowCollector<HttpRequest>): Nothing =
        eventBus.flow.collect(SstOnRequestFilter(collector.events()))

    /** Collects the [HttpResponse]s received while they are enabled (`eventBus.enable<HttpResponse>()`). */
    suspend fun onResponse(collector: FlowCollector<HttpResponse>): Nothing =
        eventBus.flow.collect(SstOnResponseFilter(collector.events()))

    /** Collects the SDK's [Error]s. */
    suspend fun onError(collector: FlowCollector<Error>): Nothing =
        eventBus.flow.collect(SstOnErrorFilter(collector.events()))

    /** Collects each [Configured]. */
    suspend fun onConfigured(collector: FlowCollector<Configured>): Nothing =
        eventBus.flow.collect(SstOnConfiguredFilter(collector.events()))

    /** Logs an [Error] reported on the event bus. */
    internal fun handleError(name: String, function: String, message: String) {
        (config?.log ?: AndroidLog()).e("$function failed with $name: $message")
    }

    /**
     * Returns to the unconfigured state, with the event bus as it starts; with [data], the data
     * layer and storage are cleared first.
     */
    internal suspend fun reset(data: Boolean = false) {
        config = null
        modelsInitialization = null
        errorWatch?.cancel()
        httpClient.reset()
        dataLayerInstance.reset(data)
        storageInstance.reset(data)
        contextProvider.configure(ConfigurableContextProvider())
        eventBus.reset()
        eventBus.flow.resetReplayCache()
    }
}

/** The filters pass on only values of the collector's own type. */
@Suppress("UNCHECKED_CAST")
private fun FlowCollector<*>.events() = this as FlowCollector<MonitoringEvent>
