/*
 * Sets a Ktor request's method, User-Agent header and, when data is present, a JSON body, then
 * runs the caller's block.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.domain.Data
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

internal class SstTrackEventRequestBuilder(
    private val method: HttpMethod,
    private val userAgent: String?,
    private val data: Data?,
    private val requestBuilder: (HttpRequestBuilder.() -> Unit)?
) : (HttpRequestBuilder) -> Unit {
    override fun invoke(request: HttpRequestBuilder) {
        request.method = method
        // A null or empty agent falls back to the fixed SDK string, so the header is always set.
        request.header(HttpHeaders.UserAgent, userAgent.orEmpty().ifEmpty { "cheq-sst-kotlin/1.2.0" })
        if (data != null) {
            request.contentType(ContentType.Application.Json)
            request.setBody(data)
        }

        // Runs last, so the caller's block can change anything set above.
        requestBuilder?.invoke(request)
    }
}
