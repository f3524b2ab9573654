/*
 * Checks what trackEvent sends, under default and custom configuration. That covers the request
 * URL and User-Agent, plus the payload's settings, virtual browser, data layer, storage and event
 * fields. It also covers the uuid cookie round trip, and how transport and HTTP failures become
 * Error events and log lines. Requests are captured by the in-memory server, which answers 200 and
 * sets a uuid cookie on any request that carries none.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.config.VirtualBrowser
import ai.cheq.sst.android.core.monitoring.Error
import ai.cheq.sst.android.core.settings.SettingsRepository
import ai.cheq.sst.android.stubs.TrackingServer
import android.webkit.WebSettings
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondError
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackEventTest {
    private val server = TrackingServer()

    @Before
    fun setUp() = resetSst()

    @Test
    fun eventIsSentWithThePayload() = runBlocking {
        Sst.configure(Config(httpClientEngine = server.engine), context)
        Sst.dataLayer.add("page", "home")
        Sst.storage.local.add("theme", "dark")

        // The event data is a mutable map so the test can check afterwards that adding __timestamp
        // to the payload left the caller's map unchanged.
        val data = mutableMapOf<String, Any>("section" to "news")
        Sst.trackEvent(Event("pageview", data, mapOf("campaign" to "spring")))

        val request = server.requests.single()
        // Event parameters become query parameters on the request URL.
        assertEquals("https://t.nc0.co/sst?campaign=spring", request.url.toString())
        // With no virtual browser configured, the User-Agent falls back to the platform's default
        // WebView agent.
        assertEquals(WebSettings.getDefaultUserAgent(context), request.headers[HttpHeaders.UserAgent])
        val body = request.body
        assertEquals(mapOf("publishPath" to "sst", "nexusHost" to "nexus.ensighten.com"), body.at("settings"))
        assertEquals(java.util.TimeZone.getDefault().id, body.at("virtualBrowser.timezone"))
        // The virtual browser width is taken from the device model's screen width.
        assertEquals(body.at("dataLayer.__mobileData.device.screen.width"), body.at("virtualBrowser.width"))
        assertEquals(setOf("app", "device", "library"), (body.at("dataLayer.__mobileData") as Map<*, *>).keys)
        // Without a dataLayerName the data layer goes out under digitalData, beside the
        // __mobileData from the default models.
        assertEquals(mapOf("page" to "home"), body.at("dataLayer.digitalData"))
        // Storage entries are sent as a list of their JSON objects, not as a map keyed by id.
        assertEquals(listOf(mapOf("key" to "theme", "value" to "dark")), body.at("storage.localStorage"))
        assertEquals("pageview", body.at("events.0.name"))
        assertEquals("news", body.at("events.0.data.section"))
        assertTrue(body.at("events.0.data.__timestamp") is Number)
        assertEquals(mapOf("section" to "news"), data)
    }

    @Test
    fun configuredBrowserAndServerSettingsWinOverTheDefaults() = runBlocking {
        Sst.configure(
            Config(
                domain = "tracking.example", publishPath = "collect", nexusHost = "nexus.example",
                virtualBrowser = VirtualBrowser("https://shop.example/cart", "ShopApp/2.0"),
                httpClientEngine = server.engine
            ),
            context
        )

        // A caller-supplied __timestamp is kept, so the payload shows 42 instead of the send time.
        Sst.trackEvent(Event("checkout", mapOf("__timestamp" to 42)))

        val request = server.requests.single()
        // domain and publishPath replace the host and path of the request URL, and no query is
        // added when the event has no parameters.
        assertEquals("https://tracking.example/collect", request.url.toString())
        assertEquals("ShopApp/2.0", request.headers[HttpHeaders.UserAgent])
        assertEquals(mapOf("publishPath" to "collect", "nexusHost" to "nexus.example"), request.body.at("settings"))
        assertEquals("https://shop.example/cart", request.body.at("virtualBrowser.page"))
        assertEquals(42, request.body.at("events.0.data.__timestamp"))
    }

    @Test
    fun cheqUuidSetByTheServerIsSentBackUntilCleared() = runBlocking {
        Sst.configure(Config(httpClientEngine = server.engine), context)

        // The first answer sets the uuid cookie, which the SDK stores and sends back on the second
        // request. Clearing it makes the third request go out with no Cookie header.
        Sst.trackEvent(Event("first"))
        Sst.trackEvent(Event("second"))
        val uuid = SettingsRepository.readCheqUuid(contextProvider)
        SettingsRepository.clearCheqUuid(contextProvider)
        Sst.trackEvent(Event("third"))

        val (first, second, third) = server.requests.map { it.headers[HttpHeaders.Cookie] }
        assertNull(first)
        assertNotNull(uuid)
        assertEquals("uuid=$uuid", second)
        assertNull(third)
    }

    @Test
    fun transportFailureAndErrorAnswerBecomeErrorEventsAndAreLogged() = runBlocking {
        // In each case the engine fails differently. Throwing IOException gives NetworkError, and
        // answering 500 gives HttpError. Both must reach onError and the log, with Sst.trackEvent
        // named as the failing function.
        for ((engine, name, detail) in listOf(
            Triple(MockEngine { throw IOException("connection refused") }, "NetworkError", "connection refused"),
            Triple(MockEngine { respondError(HttpStatusCode.InternalServerError) }, "HttpError", "500 Internal Server Error")
        )) {
            // Resetting at the start of each pass drops the previous pass's configuration, so its
            // engine is not reused.
            resetSst()
            Sst.configure(Config(httpClientEngine = engine), context)
            val error = CompletableDeferred<Error>()
            val collector = launch(start = CoroutineStart.UNDISPATCHED) { Sst.onError { error.complete(it) } }

            Sst.trackEvent(Event("lost"))

            val received = withTimeout(5_000) { error.await() }
            collector.cancel()
            assertEquals(name, received.name)
            assertEquals("Sst.trackEvent", received.function)
            assertTrue(received.message.contains(detail))
            awaitLog("Sst.trackEvent failed with $name")
        }
    }
}
