/*
 * Fetches the Google Play services app set ID without throwing to the caller, except on
 * cancellation. A loader that returns null stays in place until initialize succeeds in building
 * one backed by the AppSet client. id() turns any other failure into null.
 */
package ai.cheq.sst.android.core.android

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.Log
import com.google.android.gms.appset.AppSet
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds

public class AppSetIdProvider {

    private var appSetIdLoader: AppSetIdLoader = NullAppSetIdLoader()

    public fun initialize(log: Log, contextProvider: ContextProvider) {
        try {
            appSetIdLoader = AndroidAppSetIdLoader(contextProvider)
        } catch (e: CancellationException) {
            // Cancellation is rethrown instead of being logged, so coroutine cancellation still
            // propagates.
            throw e
        } catch (e: Exception) {
            log.e("Failed to initialize AppSetIdProvider", e)
        }
    }

    public suspend fun id(): String? = try {
        // When initialize was never called or failed, this is the null loader and the result is
        // null.
        appSetIdLoader.id()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        println(e.message)
        null
    }

    private interface AppSetIdLoader {
        suspend fun id(): String?
    }

    private class NullAppSetIdLoader() : AppSetIdLoader {
        override suspend fun id(): String? = null
    }

    private class AndroidAppSetIdLoader(contextProvider: ContextProvider) : AppSetIdLoader {

        private var appSetIdClient = AppSet.getClient(
            contextProvider.context()
        )

        /**
         * Gives up after 30 seconds and returns null instead of suspending indefinitely; a task
         * that completes unsuccessfully also maps to null through continueWith.
         */
        override suspend fun id(): String? = withTimeoutOrNull(30.seconds) {
            appSetIdClient.appSetIdInfo
                .continueWith {
                    if (it.isSuccessful) it.result?.id else null
                }
                .await()
        }
    }
}
