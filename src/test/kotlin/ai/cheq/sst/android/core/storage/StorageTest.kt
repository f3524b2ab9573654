/*
 * Checks the local, session and cookie storage collections through suspend and future-returning
 * calls. It also checks that local entries persist across a rebuilt collection, and which
 * collections reach the tracking payload. Each test starts from resetSst and a fresh configuration
 * against the in-memory server.
 */
package ai.cheq.sst.android.core.storage

import ai.cheq.sst.android.core.Config
import ai.cheq.sst.android.core.Event
import ai.cheq.sst.android.core.Sst
import ai.cheq.sst.android.core.at
import ai.cheq.sst.android.core.context
import ai.cheq.sst.android.core.resetSst
import ai.cheq.sst.android.core.storedFile
import ai.cheq.sst.android.protobuf.storage.Storage as ProtoStorage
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
class StorageTest {
    private val server = TrackingServer()

    @Before
    fun setUp() {
        resetSst()
        Sst.configure(Config(httpClientEngine = server.engine), context)
    }

    @Test
    fun localStorageSuspendOperations() = runBlocking {
        val local = Sst.storage.local
        local.add("theme", "dark")
        // An entry can be added as key and value or as a ready Item; both are stored under the
        // key.
        local.add(Item("lang", "en"))

        assertEquals(Item("theme", "dark"), local.get("theme"))
        assertNull(local.get("missing"))
        assertTrue(local.contains("lang"))
        // all maps each key to the entry's JSON fields rather than to the Item itself.
        assertEquals(mapOf("theme" to mapOf("key" to "theme", "value" to "dark"), "lang" to mapOf("key" to "lang", "value" to "en")), local.all())
        assertTrue(local.remove("lang"))
        assertFalse(local.remove("lang"))
        local.clear()
        assertEquals(emptyMap<String, Any?>(), local.all())
    }

    @Test
    fun localStorageAsyncOperations() {
        val local = Sst.storage.local
        local.addAsync("theme", "light").get()

        assertEquals(Item("theme", "light"), local.getAsync("theme").get())
        assertTrue(local.containsAsync("theme").get())
        assertEquals(setOf("theme"), local.allAsync().get().keys)
        assertTrue(local.removeAsync("theme").get())
        local.addAsync(Item("a", "b")).get()
        local.clearAsync().get()
        assertFalse(local.containsAsync("a").get())
    }

    @Test
    fun localItemsStayOnDiskWhenTheCollectionIsBuiltAnew() = runBlocking {
        Sst.storage.local.add("kept", "yes")
        // reset without data keeps the stored file. The rebuilt collection therefore reads "kept"
        // back from storage.pb, where each entry is kept as its JSON text.
        Sst.reset()
        Sst.configure(Config(httpClientEngine = server.engine), context)

        assertEquals(Item("kept", "yes"), Sst.storage.local.get("kept"))
        val onDisk = storedFile("storage.pb").inputStream().use { ProtoStorage.parseFrom(it) }
        assertEquals("""{"key":"kept","value":"yes"}""", onDisk.localMap["kept"])
    }

    @Test
    fun eachCollectionKeepsItsOwnEntriesAndAllReachThePayload() = runBlocking {
        Sst.storage.cookies.add("session", "abc")
        Sst.storage.local.add("theme", "dark")
        Sst.storage.session.add("step", "2")

        // The collections are separate: a cookie named session is not visible in local storage.
        assertFalse(Sst.storage.local.contains("session"))
        assertEquals(Cookie("session", "abc"), Sst.storage.cookies.get("session"))
        assertEquals(Item("step", "2"), Sst.storage.session.get("step"))
        // Clearing session storage removes only its own entries; the cookie stays.
        Sst.storage.session.clear()
        assertTrue(Sst.storage.cookies.contains("session"))

        Sst.trackEvent(Event("view"))
        val storage = server.requests.single().body.at("storage")
        // With session storage cleared, the payload holds only cookies and localStorage, each as a
        // list of entry objects.
        assertEquals(
            mapOf(
                "cookies" to listOf(mapOf("name" to "session", "value" to "abc")),
                "localStorage" to listOf(mapOf("key" to "theme", "value" to "dark"))
            ),
            storage
        )
    }
}
