/*
 * Checks the Models registry: which additions it refuses, and how model data is read back from
 * JSON. It also checks which keys each set of models puts under __mobileData, and that one failing
 * model does not stop the others. It covers what the device model reports, and that reconfiguring
 * stops the previous configuration's models. Small test models supply fixed data through get.
 * mobileDataOf configures the SDK, tracks one event and returns the mobile data from the server's
 * last request.
 */
package ai.cheq.sst.android.core.models

import ai.cheq.sst.android.core.Config
import ai.cheq.sst.android.core.Event
import ai.cheq.sst.android.core.Sst
import ai.cheq.sst.android.core.Utils
import ai.cheq.sst.android.core.at
import ai.cheq.sst.android.core.awaitLog
import ai.cheq.sst.android.core.context
import ai.cheq.sst.android.core.contextProvider
import ai.cheq.sst.android.core.exceptions.DuplicateModelException
import ai.cheq.sst.android.core.resetSst
import ai.cheq.sst.android.core.settings.SettingsRepository
import ai.cheq.sst.android.stubs.TrackingServer
import android.webkit.WebSettings
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.module.SimpleModule
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    /**
     * Open so OtherModel can subclass it; get returns the fixed value, serialised as an object
     * with one "value" field.
     */
    private open class ValueModel(key: String, private val value: Int) : Model<ValueModel.Data>(Data::class, key) {
        override suspend fun get(modelContext: ModelContext) = Data(value)
        class Data(@param:JsonProperty("value") @get:JsonProperty("value") val value: Int) : Model.Data()
    }

    private class OtherModel(key: String) : ValueModel(key, 0)

    private class BrokenModel : Model<BrokenModel.Data>(Data::class, "broken") {
        /**
         * get always throws, so the failure must be logged while the other models still report.
         */
        override suspend fun get(modelContext: ModelContext): Data = throw IllegalStateException("sensor offline")
        class Data : Model.Data()
    }

    /**
     * Counts stop calls so a test can see when reconfiguring stops this model.
     */
    private class StoppedModel : ValueModel("stopped", 0) {
        var stops = 0
        override suspend fun stop(modelContext: ModelContext) { stops++ }
    }

    private val server = TrackingServer()

    @Before
    fun setUp() = resetSst()

    private suspend fun mobileDataOf(models: Models): Map<*, *> {
        Sst.configure(Config(httpClientEngine = server.engine, models = models), context)
        Sst.trackEvent(Event("view"))
        return server.requests.last().body.at("dataLayer.__mobileData") as Map<*, *>
    }

    @Test
    fun conflictingModelsAreRefused() {
        // The default set already holds library and device models, so another LibraryModel is
        // refused. So is any model keyed "library" or "device".
        assertThrows(DuplicateModelException::class.java) { Models.defaultModels().add(LibraryModel()) }
        assertThrows(DuplicateModelException::class.java) { Models.defaultModels().add(ValueModel("library", 1)) }
        assertThrows(DuplicateModelException::class.java) { Models.defaultModels().add(ValueModel("device", 1)) }

        val models = Models.defaultModels().add(ValueModel("cart", 1))
        // With "cart" taken, a different class under the same key is refused, and so is the same
        // class under a new key.
        assertThrows(DuplicateModelException::class.java) { models.add(OtherModel("cart")) }
        assertThrows(DuplicateModelException::class.java) { models.add(ValueModel("shop", 1)) }

        // The same class under the same key replaces the earlier model, and lookup by type returns
        // the new one.
        val replacement = ValueModel("cart", 2)
        models.add(replacement)
        assertSame(replacement, models.get<ValueModel>())

        // Once passed to configure the set is locked, so a later add throws IllegalStateException.
        Sst.configure(Config(models = models), context)
        assertThrows(IllegalStateException::class.java) { models.add(OtherModel("wish")) }
    }

    @Test
    fun modelsDataIsReadBackFromInsideOtherJson() {
        // The deserializer is given the models it can decode, so each nested "cart" object becomes
        // a ValueModel.Data inside its own Models.Data.
        val module = SimpleModule().addDeserializer(Models.Data::class.java, Models.Data.Deserializer(ValueModel("cart", 0)))
        val read = Utils.jsonMapper { it.addModule(module) }
            .readValue("""{"a":{"cart":{"value":1}},"b":{"cart":{"value":2}}}""", object : TypeReference<Map<String, Models.Data>>() {})

        assertEquals(mapOf("a" to 1, "b" to 2), read.mapValues { it.value.get(ValueModel.Data::class.java)?.value })
    }

    @Test
    fun requiredModelsLeaveTheDefaultModelsDataOutWhileTheyRun() = runBlocking {
        // requiredModels yields only app and library, so no device data is sent, yet the
        // User-Agent still falls back to the WebView default.
        val mobileData = mobileDataOf(Models.requiredModels())

        assertEquals(setOf("app", "library"), mobileData.keys)
        assertEquals(WebSettings.getDefaultUserAgent(context), server.requests.last().headers[HttpHeaders.UserAgent])
    }

    @Test
    fun customModelDataIsSentAndAFailingModelStopsNoOther() = runBlocking {
        val mobileData = mobileDataOf(Models.defaultModels().add(ValueModel("cart", 3), BrokenModel()))

        assertEquals(setOf("app", "cart", "device", "library"), mobileData.keys)
        assertEquals(mapOf("value" to 3), mobileData["cart"])
        assertEquals(context.packageName, mobileData.at("app.namespace"))
        assertEquals(ai.cheq.sst.android.BuildConfig.LIBRARY_VERSION, mobileData.at("library.version"))
        // Built-in models are listed as key:version under base, and added ones under custom,
        // including the failing model; sorting makes the base comparison order-free.
        assertEquals(listOf("app:1.2.0", "library:1.2.0"), (mobileData.at("library.models.base") as List<*>).sortedBy { "$it" })
        assertTrue((mobileData.at("library.models.custom") as List<*>).containsAll(listOf("cart:1.0.0", "broken:1.0.0")))
        awaitLog("Failed to collect data for model broken:1.0.0")
        Unit
    }

    @Test
    fun deviceReportsTheStoredIdAndLeavesOutWhatIsDisabled() = runBlocking {
        // The stored device UUID is reported lower-cased.
        SettingsRepository.storeDeviceUuid(contextProvider, "0F6A1C2E-0000-4000-8000-00000000ABCD")

        val device = mobileDataOf(Models.defaultModels()).at("device") as Map<*, *>
        assertEquals("0f6a1c2e-0000-4000-8000-00000000abcd", device["id"])
        assertEquals("Android", device.at("os.name"))
        assertTrue(device.at("screen.width") is Int)

        // Disabling screen, OS and id leaves only architecture, manufacturer and model, and with
        // no screen width the virtual browser width is left out.
        val custom = DeviceModel.customModel().disableScreen().disableOs().disableId().create()
        val limited = mobileDataOf(Models.defaultModels().add(custom)).at("device") as Map<*, *>
        assertEquals(setOf("architecture", "manufacturer", "model"), limited.keys)
        assertNull(server.requests.last().body.at("virtualBrowser.width"))
        assertFalse(limited.containsKey("id"))
    }

    @Test
    fun configuringAfreshStopsThePreviousConfigurationsModels() = runBlocking {
        val model = StoppedModel()
        mobileDataOf(Models.defaultModels().add(model))
        assertEquals(0, model.stops)

        // Configuring again stops each model of the previous configuration exactly once.
        mobileDataOf(Models.defaultModels())
        assertEquals(1, model.stops)
    }
}
