/*
 * Supplies a user agent string. By default it is a fixed library identifier; after a successful
 * initialize, it is the system WebView default user agent for the given context.
 */
package ai.cheq.sst.android.core.android

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.Log
import android.webkit.WebSettings
import java.util.concurrent.CancellationException

public class UserAgentProvider {
    private var userAgentLoader: UserAgentLoader = DefaultUserAgentLoader()

    public fun initialize(log: Log, contextProvider: ContextProvider) {
        try {
            userAgentLoader = AndroidUserAgentLoader(contextProvider)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log.e("Failed to initialize UserAgentProvider", e)
        }
    }

    public suspend fun userAgent(): String? = userAgentLoader.userAgent()

    private interface UserAgentLoader {
        suspend fun userAgent(): String?
    }

    private class DefaultUserAgentLoader : UserAgentLoader {
        /**
         * The fixed identifier stays in use when initialize is never called or fails.
         */
        override suspend fun userAgent(): String? = "cheq-sst-kotlin/1.2.0"
    }

    private class AndroidUserAgentLoader(contextProvider: ContextProvider) : UserAgentLoader {

        /**
         * Read once when the loader is built and then cached; if this call throws, initialize logs
         * the error and the default loader remains.
         */
        private val userAgent = WebSettings.getDefaultUserAgent(contextProvider.context())
        override suspend fun userAgent(): String = userAgent
    }
}
