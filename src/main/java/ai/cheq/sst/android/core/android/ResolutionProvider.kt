/*
 * Reports the screen size as a width-to-height pair in pixels, or null. initialize installs a
 * loader backed by WindowManager; until then, or if that fails, a loader returning null answers.
 * resolution() turns any exception into null, so callers only need to handle the null case.
 */
package ai.cheq.sst.android.core.android

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.Log
import android.content.Context.WINDOW_SERVICE
import android.graphics.Point
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.WindowManager
import java.util.concurrent.CancellationException

public class ResolutionProvider() {
    private var resolutionLoader: ResolutionLoader = NullResolutionLoader()

    public fun initialize(log: Log, contextProvider: ContextProvider) {
        try {
            resolutionLoader = AndroidResolutionLoader(contextProvider)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log.e("Failed to initialize AppSetIdProvider", e)
        }
    }

    public fun resolution(): Pair<Int, Int>? = try {
        resolutionLoader.resolution()
    } catch (e: Exception) {
        null
    }

    private interface ResolutionLoader {
        fun resolution(): Pair<Int, Int>?
    }

    private class NullResolutionLoader() : ResolutionLoader {
        override fun resolution(): Pair<Int, Int>? = null
    }

    private class AndroidResolutionLoader(contextProvider: ContextProvider) : ResolutionLoader {

        /**
         * The WindowManager is looked up once, when the loader is built, and a lookup failure
         * there leaves the null loader in place.
         */
        private var windowManager =
            contextProvider.context().getSystemService(WINDOW_SERVICE) as WindowManager

        /**
         * From Android R on, the size comes from the current window metrics bounds; earlier
         * versions fill a Point from the default display's getSize.
         */
        override fun resolution(): Pair<Int, Int> =
            if (SDK_INT >= Build.VERSION_CODES.R) {
                // Width comes first: bounds of 1080 by 2400 yield 1080 to 2400.
                windowManager.currentWindowMetrics.bounds.width() to windowManager.currentWindowMetrics.bounds.height()
            } else {
                val size = Point()
                windowManager.defaultDisplay.getSize(size)
                size.x to size.y
            }
    }
}
