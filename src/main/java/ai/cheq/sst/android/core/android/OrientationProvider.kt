/*
 * Reports the device orientation as a text label, or null. initialize picks a loader by API level:
 * from Android R on, it reads the default display's rotation, and below that, the resource
 * configuration's orientation. Until then, or if construction fails, a loader returning null
 * answers. The two loaders produce different label sets, so callers may see "Landscape" on older
 * devices but "Landscape Left" or "Landscape Right" on newer ones. orientation() turns any
 * exception into null.
 */
package ai.cheq.sst.android.core.android

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.Log
import android.content.Context.DISPLAY_SERVICE
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.Surface
import androidx.annotation.RequiresApi
import java.util.concurrent.CancellationException

public class OrientationProvider() {
    private var orientationLoader: OrientationLoader = NullOrientationLoader()

    public fun initialize(log: Log, contextProvider: ContextProvider) {
        try {
            // AndroidOrientationLoaderR is marked RequiresApi R, so it may only be constructed
            // behind this check.
            orientationLoader = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AndroidOrientationLoaderR(contextProvider)
            } else {
                AndroidOrientationLoader(contextProvider)
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log.e("Failed to initialize AppSetIdProvider", e)
        }
    }

    public fun orientation(): String? = try {
        orientationLoader.orientation()
    } catch (e: Exception) {
        null
    }

    private interface OrientationLoader {
        fun orientation(): String?
    }

    private class NullOrientationLoader() : OrientationLoader {
        override fun orientation(): String? = null
    }

    private class AndroidOrientationLoader(contextProvider: ContextProvider) : OrientationLoader {

        private val resources =
            contextProvider.context().resources

        /**
         * This path tells only portrait from landscape; any other configuration value, such as
         * undefined, gives "Unknown".
         */
        override fun orientation(): String =

            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> "Portrait"
                Configuration.ORIENTATION_LANDSCAPE -> "Landscape"
                else -> "Unknown"
            }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private class AndroidOrientationLoaderR(contextProvider: ContextProvider) : OrientationLoader {

        private val displayManager =
            contextProvider.context().getSystemService(DISPLAY_SERVICE) as DisplayManager

        override fun orientation(): String {
            val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
            // A missing default display is treated as rotation 0 and reported as "Portrait".
            // Rotation is measured from the display's natural orientation, so ROTATION_90 gives
            // "Landscape Right".
            return when (display?.rotation ?: 0) {
                Surface.ROTATION_0 -> "Portrait"
                Surface.ROTATION_90 -> "Landscape Right"
                Surface.ROTATION_180 -> "Portrait UpsideDown"
                Surface.ROTATION_270 -> "Landscape Left"
                else -> "Unknown"
            }
        }
    }
}
