/*
 * STAND-IN: the SST tracking server, which cannot be had here. Tests and the README example hand
 * its engine to Config.httpClientEngine; Ktor's MockEngine does the transport. It keeps what each
 * request carried, answers 200 with the names of the events it took, and sets the cookie "uuid"
 * to a fresh UUID when a request carries none.
 */
package ai.cheq.sst.android.stubs

import com.fasterxml.jackson.databind.ObjectMapper
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.toByteArray
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.http.headers
import io.ktor.http.parseClientCookiesHeader
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class TrackingServer {

    /** What one request carried: its URL, headers and JSON body. */
    class Request(val url: Url, val headers: Headers, val body: Map<String, Any?>)

    private val mapper = ObjectMapper()

    val requests: MutableList<Request> = CopyOnWriteArrayList()

    val engine: HttpClientEngine = MockEngine { request ->
        @Suppress("UNCHECKED_CAST")
        val body = mapper.readValue(request.body.toByteArray(), Map::class.java) as Map<String, Any?>
        requests += Request(request.url, request.headers, body)

        val uuid = request.headers[HttpHeaders.Cookie]?.let { parseClientCookiesHeader(it)["uuid"] }
        val events = (body["events"] as? List<*>).orEmpty().map { (it as? Map<*, *>)?.get("name") }
        respond(
            content = mapper.writeValueAsString(mapOf("accepted" to events)),
            status = HttpStatusCode.OK,
            headers = headers {
                append(HttpHeaders.ContentType, ContentType.Application.Json.toString())
                if (uuid == null) append(HttpHeaders.SetCookie, "uuid=${UUID.randomUUID()}; Path=/")
            }
        )
    }
}
