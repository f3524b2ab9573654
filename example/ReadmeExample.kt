/*
 * Configures Sst against the TrackingServer engine, fills the data layer and local storage, then
 * sends two events. It prints each request the server captured: its URL, its Cookie header and its
 * body.
 */
package ai.cheq.sst.android.example

import ai.cheq.sst.android.core.Config
import ai.cheq.sst.android.core.Event
import ai.cheq.sst.android.core.Sst
import ai.cheq.sst.android.stubs.TrackingServer
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The README's example: an app's calls, run under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun run() = runBlocking {
        val server = TrackingServer()
        // configure keeps only the application's context. Any context it is given resolves to that
        // context.
        Sst.configure(Config(httpClientEngine = server.engine), RuntimeEnvironment.getApplication())

        Sst.dataLayer.add("page", "home")
        Sst.dataLayer.add("user", mapOf("id" to "u-42", "plan" to "pro"))
        Sst.storage.local.add("theme", "dark")

        Sst.trackEvent(Event("pageview", mapOf("title" to "Home"), mapOf("campaign" to "spring")))
        Sst.trackEvent(Event("click", mapOf("button" to "subscribe")))

        // The Cookie header is null unless a uuid is stored. A Success response that sets a uuid
        // cookie stores it, so the second request can carry the value from the first.
        server.requests.forEach { request ->
            println("${request.url}  Cookie: ${request.headers["Cookie"]}")
            println(request.body)
        }
    }
}
