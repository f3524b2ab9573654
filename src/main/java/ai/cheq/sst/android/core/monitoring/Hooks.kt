package ai.cheq.sst.android.core.monitoring

import io.ktor.client.HttpClient
import io.ktor.client.plugins.api.ClientHook
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpSendPipeline
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.pipeline.PipelineContext
import io.ktor.client.statement.HttpResponse as KtorHttpResponse

/**
 * Runs the handler on each request as it is sent, with its body as it goes to the engine; the
 * handler hands the body on with [Context.proceedWith].
 */
internal object SendHook : ClientHook<suspend SendHook.Context.(HttpRequestBuilder) -> Unit> {
    class Context(private val context: PipelineContext<Any, HttpRequestBuilder>) {
        suspend fun proceedWith(body: Any) = context.proceedWith(body)
    }

    override fun install(client: HttpClient, handler: suspend Context.(HttpRequestBuilder) -> Unit) {
        client.sendPipeline.intercept(HttpSendPipeline.Monitoring) { Context(this).handler(context) }
    }
}

/**
 * Runs the handler on each response once it is received.
 */
internal object ResponseHook : ClientHook<suspend ResponseHook.Context.(KtorHttpResponse) -> Unit> {
    class Context(private val context: PipelineContext<KtorHttpResponse, Unit>) {
        suspend fun proceed() = context.proceed()
    }

    override fun install(client: HttpClient, handler: suspend Context.(KtorHttpResponse) -> Unit) {
        client.receivePipeline.intercept(HttpReceivePipeline.After) { Context(this).handler(subject) }
    }
}

/**
 * Runs the handler when a response body is received.
 */
internal object ReceiveHook : ClientHook<suspend ReceiveHook.Context.(HttpResponseContainer) -> Unit> {
    class Context(private val context: PipelineContext<HttpResponseContainer, *>) {
        suspend fun proceed() = context.proceed()
    }

    override fun install(client: HttpClient, handler: suspend Context.(HttpResponseContainer) -> Unit) {
        client.responsePipeline.intercept(HttpResponsePipeline.Receive) { Context(this).handler(subject) }
    }
}
