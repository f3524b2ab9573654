/*
 * Fills in a Ktor request builder by setting the method and User-Agent and attaching an optional
 * JSON body. It then runs the optional caller-supplied builder last, so that builder can override
 * anything set here.
 */
package ai.cheq.sst.android.core

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.InternalAPI

class SendHttpDefault(
    private val method: HttpMethod,
    private val userAgent: String?,
    private val data: Any?,
    private val requestBuilder: ((HttpRequestBuilder) -> Unit)?
) : (HttpRequestBuilder) -> Unit {

    @OptIn(InternalAPI::class)
    override fun invoke(request: HttpRequestBuilder) {
        request.method = this.method

        // A null or empty userAgent falls back to the fixed default agent.
        val agent = if (userAgent.isNullOrEmpty()) "cheq-sst-kotlin/1.2.0" else userAgent
        request.header(HttpHeaders.UserAgent, agent)

        if (data != null) {
            request.contentType(ContentType.Application.Json)
            when (data) {
                is OutgoingContent -> {
                    request.body = data
                    request.bodyType = null
                }
                else -> {
                    request.body = data
                    request.bodyType = typeInfo<Any>()
                }
            }
        }

        requestBuilder?.invoke(request)
    }
}
