/*
 * Turns a Ktor client's traffic into HttpRequest and HttpResponse records, writes them to the
 * debug log when it is enabled, and publishes them on the configured event bus. Each hook first
 * asks the bus whether that event type is enabled, so no record is built when nobody listens. The
 * plugin config supplies the bus, plus the coroutine scope and dispatcher used to copy request
 * bodies. A body that is written to a channel is copied into a second channel, decoded with its
 * declared charset and parsed into a map.
 */
package ai.cheq.sst.android.core.monitoring

import ai.cheq.sst.android.core.Log
import ai.cheq.sst.android.core.Utils
import ai.cheq.sst.android.core.internal.EventBus
import ai.cheq.sst.android.core.internal.MapTypeReference
import io.ktor.client.call.body
import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.statement.request
import io.ktor.http.charset
import io.ktor.http.content.OutgoingContent
import io.ktor.util.toMap
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readRemaining
import io.ktor.utils.io.writer
import io.ktor.utils.io.core.readText
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import java.nio.charset.Charset

// Writes the outgoing content into a separate channel so it can be read without consuming the request body
private fun OutgoingContent.WriteChannelContent.toReadChannel(
    monitoringScope: CoroutineScope,
    monitoringDispatcher: CoroutineDispatcher
): ByteReadChannel {
    // The writer coroutine runs writeTo on the monitoring dispatcher while the caller reads from
    // the returned channel.
    return monitoringScope.writer(monitoringDispatcher) {
        this@toReadChannel.writeTo(channel)
    }.channel
}

/**
 * Reads until the channel closes, then decodes the bytes; any failure during the read or the
 * decoding returns null.
 */
private suspend inline fun ByteReadChannel.tryReadText(charset: Charset): String? {
    return try {
        readRemaining().readText(charset)
    } catch (cause: Throwable) {
        null
    }
}

fun monitoringPlugin(log: Log): ClientPlugin<MonitoringPluginConfig> {
    return createClientPlugin("MonitoringPlugin", ::MonitoringPluginConfig) {
        val eventBus = this.pluginConfig.eventBus
        val monitoringScope = this.pluginConfig.monitoringScope
        val monitoringDispatcher = this.pluginConfig.monitoringDispatcher

        on(SendHook) { request ->
            val requestBody = request.body

            // When no request listener is enabled, the body is not copied and the request goes on
            // unchanged.
            if (eventBus.enabled<HttpRequest>()) {
                var bodyAsMap: Map<String, Any?>? = null

                if (requestBody is OutgoingContent.WriteChannelContent) {
                    // A content type with no charset parameter, or no content type at all, falls
                    // back to UTF-8.
                    val charset = requestBody.contentType?.charset() ?: Charsets.UTF_8
                    // Only WriteChannelContent bodies are copied; other body kinds give a null
                    // body map.
                    val bodyAsText = requestBody.toReadChannel(monitoringScope, monitoringDispatcher)
                        .tryReadText(charset)
                    if (bodyAsText != null) {
                        // The decoded text is parsed as JSON into a string-keyed map; text that is
                        // no JSON object gives no body map.
                        bodyAsMap = runCatching { Utils.jsonMapper.readValue(bodyAsText, MapTypeReference.INSTANCE) }.getOrNull()
                    }
                }

                val httpRequest = HttpRequest(
                    request.url.toString(),
                    request.method.value,
                    request.headers.build().toMap(),
                    bodyAsMap,
                )
                if (log.isDebugLoggable) {
                    log.d("CHEQ SST Http request: ${Utils.jsonMapper.writeValueAsString(httpRequest)}")
                }
                eventBus.publish(httpRequest)

            }
            // The same body object is passed on whether or not a record was built.
            proceedWith(requestBody)
        }

        on(ResponseHook) { response ->
            if (eventBus.enabled<HttpResponse>()) {
                val status = HttpStatusCode(response.status.value, response.status.description)
                val url = response.request.url.toString()
                val headers = response.headers.toMap()
                // The response body is read as a String for the record.
                val body = response.body<String>()

                val httpResponse = HttpResponse(
                    url,
                    headers,
                    status,
                    body
                )

                if (log.isDebugLoggable) {
                    log.d("CHEQ SST Http response: ${Utils.jsonMapper.writeValueAsString(httpResponse)}")
                }
                eventBus.publish(httpResponse)
            }
            proceed()
        }

        on(ReceiveHook) { _ ->
            proceed()
        }
    }
}
