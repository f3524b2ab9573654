/*
 * Checks the advertising model when its ID cannot be read. It must log the failure and report
 * "Unknown" with enabled true. Its coroutine in the supplied modelScope must be stopped when the
 * SDK is configured again. Each test passes its own SupervisorJob scope and cancels it in finally,
 * so no model coroutine outlives the test.
 */
package ai.cheq.sst.android.models.advertising

import ai.cheq.sst.android.core.Config
import ai.cheq.sst.android.core.Event
import ai.cheq.sst.android.core.Sst
import ai.cheq.sst.android.core.at
import ai.cheq.sst.android.core.awaitLog
import ai.cheq.sst.android.core.context
import ai.cheq.sst.android.core.models.Models
import ai.cheq.sst.android.core.resetSst
import ai.cheq.sst.android.stubs.TrackingServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvertisingModelTest {
    private val server = TrackingServer()

    @Before
    fun setUp() = resetSst()

    @Test
    fun unreadableAdvertisingIdIsReportedAsUnknownAndLogged() = runBlocking {
        val modelScope = CoroutineScope(SupervisorJob())
        val models = Models.defaultModels().add(AdvertisingModel())
        Sst.configure(Config(httpClientEngine = server.engine, models = models, modelScope = modelScope), context)
        try {
            awaitLog("Failed to get advertising ID")
            // The advertising data may appear only after the model's first update, so an event is
            // tracked every 10 ms until it is present or five seconds pass.
            val advertising = withTimeout(5_000) {
                var data: Any? = null
                while (data == null) {
                    Sst.trackEvent(Event("view"))
                    data = server.requests.last().body.at("dataLayer.__mobileData.advertising") ?: delay(10).let { null }
                }
                data
            }
            assertEquals(mapOf("advertisingId" to "Unknown", "enabled" to true), advertising)
        } finally {
            modelScope.cancel()
        }
    }

    @Test
    fun configuringAfreshStopsThePollingThatTheSameModelsStartAgain() = runBlocking {
        val modelScope = CoroutineScope(SupervisorJob())
        val config = Config(httpClientEngine = server.engine, models = Models.defaultModels().add(AdvertisingModel()), modelScope = modelScope)
        try {
            Sst.configure(config, context)
            awaitLog("Failed to get advertising ID")
            // Configuring again with the same models stops the old coroutine and starts one anew,
            // so the scope holds one child, not two.
            Sst.configure(config, context)
            Sst.trackEvent(Event("view"))
            assertEquals(1, modelScope.coroutineContext.job.children.count())

            // A configuration without the advertising model leaves no child running in the scope.
            Sst.configure(Config(httpClientEngine = server.engine), context)
            Sst.trackEvent(Event("view"))
            assertEquals(0, modelScope.coroutineContext.job.children.count())
        } finally {
            modelScope.cancel()
        }
    }
}
