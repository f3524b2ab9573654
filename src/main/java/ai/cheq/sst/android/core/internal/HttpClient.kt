/*
 * HttpClient sends outgoing HTTP calls through a swappable delegate and turns each outcome into an
 * HttpResult. Until configure runs, and again after reset, requests go to a no-op client that
 * returns null, which sendHttp reports as Skipped. configure builds a Ktor client on the Config
 * engine, with Jackson JSON conversion, the monitoring plugin wired to the event bus, and
 * expectSuccess set. sendHttp adds query parameters, the method, a User-Agent and an optional JSON
 * body. It then maps the response, or the exception thrown, onto an HttpResult.
 */
package ai.cheq.sst.android.core.internal

import ai.cheq.sst.android.core.Config
import ai.cheq.sst.android.core.Utils
import ai.cheq.sst.android.core.monitoring.monitoringPlugin
import com.fasterxml.jackson.core.JacksonException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.serialization.jackson.JacksonConverter
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.serialization.SerializationException

// Note: this class is only internal so the use of inline functions is still allowed
// When changing the API, make sure to properly make this public and annotate with @PublishedApi

@Suppress("NOTHING_TO_INLINE")
internal class HttpClient {

    @JvmField
    val client: ConfigurableClient = ConfigurableClient()

    interface Client {
        suspend fun request(
            url: Url,
            block: HttpRequestBuilder.() -> Unit = {}
        ): HttpResponse?
    }

    class ConfigurableClient : Client {
        /**
         * This starts as NoopClient, so requests made before configure return null instead of
         * failing; configure and reset replace it.
         */
        private var client: Client = NoopClient()

        fun configure(config: Config, eventBus: EventBus) {
            client = KtorClient(config, eventBus)
        }

        fun reset() {
            client = NoopClient()
        }

        override suspend fun request(url: Url, block: HttpRequestBuilder.() -> Unit): HttpResponse? {
            return client.request(url, block)
        }

        class NoopClient() : Client {
            override suspend fun request(url: Url, block: HttpRequestBuilder.() -> Unit): HttpResponse? {
                return null
            }
        }

        class KtorClient(config: Config, eventBus: EventBus) : Client {
            private val client: io.ktor.client.HttpClient = io.ktor.client.HttpClient(config.httpClientEngine) {
                // With this set, 4xx responses throw ClientRequestException and 5xx responses
                // throw ServerResponseException, which sendHttp turns into HttpError.
                expectSuccess = true
                install(ContentNegotiation) {
                    register(contentType = ContentType.Application.Json, converter = JacksonConverter(Utils.jsonMapper))
                }

                install(monitoringPlugin(config.log)) {
                    this.eventBus = eventBus
                    this.monitoringScope = config.monitoringScope
                    this.monitoringDispatcher = config.monitoringDispatcher
                }
            }

            override suspend fun request(url: Url, block: HttpRequestBuilder.() -> Unit): HttpResponse? {
                // The URL is set before block runs, so block can still override it.
                return HttpRequestBuilder().apply { url(url); block() }.let { builder -> HttpStatement(builder, client).execute() }
            }
        }
    }

    fun configure(config: Config, eventBus: EventBus) {
        client.configure(config, eventBus)
    }

    fun reset() {
        client.reset()
    }

    /**
     * Because T is reified, setBody records the body's static type for the Jackson converter.
     */
    suspend inline fun <reified T : Any?> sendHttp(
        url: URLBuilder,
        method: HttpMethod,
        userAgent: String? = null,
        parameters: Map<String, String> = emptyMap(),
        data: T? = null,
        noinline requestBuilder: (HttpRequestBuilder.() -> Unit)? = null
    ): HttpResult {
        // CancellationException is caught and rethrown ahead of the catch-all, so coroutine
        // cancellation is not reported as an UnknownError.
        return try {
            // Parameters are appended to the caller's builder in place, and append keeps
            // duplicates, so a builder holding a=0 given {a: 1} sends a=0&a=1.
            if (parameters.isNotEmpty()) {
                parameters.forEach { (key, value) ->
                    url.parameters.append(key, value)
                }
            }

            // A null response, which comes from NoopClient, returns Skipped from the whole
            // function.
            val response = client.request(url.build()) {
                this.method = method
                // A null or empty userAgent falls back to the built-in default string.
                header(
                    HttpHeaders.UserAgent,
                    if (userAgent.isNullOrEmpty()) "cheq-sst-kotlin/1.2.0" else userAgent
                )
                // Content type and body are set only when data is non-null.
                data?.let {
                    contentType(ContentType.Application.Json)
                    setBody(it)
                }
                // This runs last, so it can override the method, headers or body set above.
                requestBuilder?.invoke(this)
            } ?: return HttpResult.Skipped

            HttpResult.Success(response)
        } catch (e: ClientRequestException) {
            HttpResult.Error.HttpError(e.response)
        } catch (e: ServerResponseException) {
            HttpResult.Error.HttpError(e.response)
        } catch (e: CancellationException) {
            // TODO is it necessary to propagate the cancellation?
            throw e
        } catch (e: Throwable) {
            // JacksonException extends IOException, so it must be matched before IOException, or
            // it would be reported as a NetworkError.
            when (e) {
                is SerializationException -> HttpResult.Error.SerializationError(e)
                is JacksonException -> HttpResult.Error.SerializationError(e)
                is IOException -> HttpResult.Error.NetworkError(e)
                else -> HttpResult.Error.UnknownError(e)
            }
        }
    }
}
