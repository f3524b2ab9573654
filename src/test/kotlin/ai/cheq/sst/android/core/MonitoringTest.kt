/*
 * Checks the monitoring events the SDK publishes. These are HTTP request and response events, seen
 * only while enabled on the event bus; error events from a failed data layer write; and the
 * Configured event. It also checks how calls made before configure behave under each
 * NotConfiguredPolicy. Collectors are launched UNDISPATCHED so they subscribe before the call
 * under test runs. Every wait has a five second timeout, so a missing event fails the test rather
 * than hanging it.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.monitoring.Configured
import ai.cheq.sst.android.core.monitoring.Error
import ai.cheq.sst.android.core.monitoring.HttpRequest
import ai.cheq.sst.android.core.monitoring.HttpResponse
import ai.cheq.sst.android.stubs.TrackingServer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MonitoringTest {
    private val server = TrackingServer()

    @Before
    fun setUp() = resetSst()

    @Test
    fun requestsAndResponsesAreSeenOnlyWhileEnabled() = runBlocking {
        Sst.configure(Config(httpClientEngine = server.engine), context)
        // Unlimited channels mean send never suspends the collectors while the test goes on
        // tracking.
        val requests = Channel<HttpRequest>(Channel.UNLIMITED)
        val responses = Channel<HttpResponse>(Channel.UNLIMITED)
        val collectors = listOf(
            launch(start = CoroutineStart.UNDISPATCHED) { Sst.onRequest { requests.send(it) } },
            launch(start = CoroutineStart.UNDISPATCHED) { Sst.onResponse { responses.send(it) } }
        )

        // Four events are tracked while toggling the bus. "off by default" comes before anything
        // is enabled, and "seen" is sent with both types enabled. "off again" is sent with
        // requests disabled but responses still on, and "seen again" after requests are
        // re-enabled. So the requests channel gets "seen" then "seen again", and the first
        // response belongs to "seen".
        Sst.trackEvent(Event("off by default"))
        Sst.eventBus.enable<HttpRequest>()
        Sst.eventBus.enable<HttpResponse>()
        Sst.trackEvent(Event("seen"))
        Sst.eventBus.disable<HttpRequest>()
        Sst.trackEvent(Event("off again"))
        Sst.eventBus.enable<HttpRequest>()
        Sst.trackEvent(Event("seen again"))

        val request = withTimeout(5_000) { requests.receive() }
        assertEquals("https://t.nc0.co/sst", request.url)
        assertEquals("POST", request.method)
        // The second recorded server request is "seen", so the first observed request body must
        // equal it.
        assertEquals(server.requests[1].body, request.body)
        assertEquals("seen again", withTimeout(5_000) { requests.receive() }.body.at("events.0.name"))
        val response = withTimeout(5_000) { responses.receive() }
        assertEquals(200, response.status.value)
        // The server answers with the names of the events it accepted.
        assertEquals("""{"accepted":["seen"]}""", response.body)
        collectors.forEach { it.cancel() }
        // All four events still reach the server whatever the bus state; enabling only decides
        // what collectors are shown.
        assertEquals(4, server.requests.size)
        assertTrue(server.requests.all { it.body.at("events.0.name") != null })
    }

    @Test
    fun failedAddReachesErrorCollectorsAndTheLog() = runBlocking {
        Sst.configure(Config(httpClientEngine = server.engine), context)
        val error = CompletableDeferred<Error>()
        val collector = launch(start = CoroutineStart.UNDISPATCHED) { Sst.onError { error.complete(it) } }
        // Observing on the Unconfined dispatcher gives a stream whose test observer must see the
        // same Error as the suspend collector.
        val observed = Sst.eventBus.observe<Error>(Dispatchers.Unconfined).test()

        // A plain Any() cannot be written as JSON, so add fails with SerializationError and the
        // key is not stored.
        Sst.dataLayer.add("broken", Any())

        val received = withTimeout(5_000) { error.await() }
        collector.cancel()
        assertEquals("SerializationError", received.name)
        assertEquals("Sst.dataLayer.add", received.function)
        assertTrue(received.message.startsWith("Key broken"))
        observed.awaitCount(1).assertValue(received).dispose()
        awaitLog("Sst.dataLayer.add failed with SerializationError: Key broken")
        assertFalse(Sst.dataLayer.contains("broken"))
    }

    @Test
    fun configuredIsPublishedAfterConfigure() = runBlocking {
        val configured = CompletableDeferred<Configured>()
        val collector = launch(start = CoroutineStart.UNDISPATCHED) { Sst.onConfigured { configured.complete(it) } }

        Sst.configure(Config(httpClientEngine = server.engine), context)

        assertEquals(Configured, withTimeout(5_000) { configured.await() })
        collector.cancel()
    }

    @Test
    fun callsBeforeConfigureFollowTheNotConfiguredPolicy() = runBlocking {
        val message = "SST SDK is not configured"
        try {
            // Under the default IGNORE policy, calls before configure are dropped without any log
            // line.
            Sst.trackEvent(Event("ignored"))
            Sst.dataLayer.add("ignored", 1)
            assertTrue(ShadowLog.getLogsForTag(Constants.TAG).none { message in it.msg })

            // NOTIFY logs the not-configured message instead of staying silent.
            SstStrictMode.setNotConfiguredPolicy(NotConfiguredPolicy.NOTIFY)
            Sst.storage.local.add("notified", "1")
            awaitLog(message)

            // ERROR throws IllegalStateException, both from suspend calls and from the storage
            // getter itself.
            SstStrictMode.setNotConfiguredPolicy(NotConfiguredPolicy.ERROR)
            assertThrows(IllegalStateException::class.java) { runBlocking { Sst.trackEvent(Event("thrown")) } }
            assertThrows(IllegalStateException::class.java) { Sst.storage }
        } finally {
            // Restoring IGNORE in finally keeps a failed assertion from leaking the strict policy
            // into later tests.
            SstStrictMode.setNotConfiguredPolicy(NotConfiguredPolicy.IGNORE)
        }
        Sst.configure(Config(httpClientEngine = server.engine), context)
        // None of the calls made before configure stored data or sent a request.
        assertFalse(Sst.dataLayer.contains("ignored"))
        assertFalse(Sst.storage.local.contains("notified"))
        assertTrue(server.requests.isEmpty())
    }
}
