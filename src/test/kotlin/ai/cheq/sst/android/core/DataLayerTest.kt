/*
 * Checks the data layer collection through its suspend and future-returning calls. It also checks
 * that its entries appear in the tracking payload under the configured data layer name, and that
 * they survive a rebuilt collection by being read back from disk. Each test starts from resetSst
 * and a configuration backed by the in-memory tracking server. That server records every request
 * body as a parsed JSON map, which the tests read with the dotted at() helper.
 */
package ai.cheq.sst.android.core

import ai.cheq.sst.android.protobuf.dataLayer.DataLayer as ProtoDataLayer
import ai.cheq.sst.android.stubs.TrackingServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val server = TrackingServer()

    @Before
    fun setUp() {
        resetSst()
        // The name "appData" decides where the payload nests the data layer, so the payload check
        // below reads dataLayer.appData.
        Sst.configure(Config(httpClientEngine = server.engine, dataLayerName = "appData"), context)
    }

    @Test
    fun suspendOperationsKeepJsonValuesThatReachThePayload() = runBlocking {
        val dataLayer = Sst.dataLayer
        dataLayer.add("count", 3)
        dataLayer.add("user", mapOf("id" to "u1", "tags" to listOf("a", "b")))
        dataLayer.add("gone", true)

        assertEquals(3, dataLayer.get<Int>("count"))
        assertNull(dataLayer.get<Int>("missing"))
        assertTrue(dataLayer.contains("user"))
        // remove reports whether the key was present: true the first time, false once it is gone.
        assertTrue(dataLayer.remove("gone") as Boolean)
        assertFalse(dataLayer.remove("gone") as Boolean)
        assertEquals(mapOf("count" to 3, "user" to mapOf("id" to "u1", "tags" to listOf("a", "b"))), dataLayer.all())

        Sst.trackEvent(Event("view"))
        assertEquals(mapOf("count" to 3, "user" to mapOf("id" to "u1", "tags" to listOf("a", "b"))),
            server.requests.single().body.at("dataLayer.appData"))

        dataLayer.clear()
        assertEquals(emptyMap<String, Any?>(), dataLayer.all())
    }

    @Test
    fun asyncOperationsComplete() {
        val dataLayer = Sst.dataLayer
        dataLayer.addAsync("name", "value").get()
        dataLayer.addAsync("other", 1.5).get()

        assertEquals("value", dataLayer.getAsync("name", String::class.java).get())
        assertTrue(dataLayer.containsAsync("name").get())
        assertEquals(mapOf("name" to "value", "other" to 1.5), dataLayer.allAsync().get())
        assertTrue(dataLayer.removeAsync("other").get())
        assertFalse(dataLayer.removeAsync("other").get())
        dataLayer.clearAsync().get()
        assertFalse(dataLayer.containsAsync("name").get())
    }

    @Test
    fun valuesStayOnDiskWhenTheCollectionIsBuiltAnew() = runBlocking {
        Sst.dataLayer.add("kept", listOf(1, 2))
        // reset without data = true drops the configured collection but keeps its stored file, so
        // the new configuration reads "kept" back from disk.
        Sst.reset()
        Sst.configure(Config(httpClientEngine = server.engine), context)

        assertEquals(listOf(1, 2), Sst.dataLayer.get<List<Int>>("kept"))
        val onDisk = storedFile("dataLayer.pb").inputStream().use { ProtoDataLayer.parseFrom(it) }
        // Each value is stored as its JSON text, so listOf(1, 2) is kept as "[1,2]".
        assertEquals("[1,2]", onDisk.dataLayerMap["kept"])
    }
}
