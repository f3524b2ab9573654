package ai.cheq.sst.android.core

import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import ai.cheq.sst.android.core.settings.SettingsRepository
import ai.cheq.sst.android.stubs.TrackingServer
import android.content.Context
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

internal val context: Context get() = RuntimeEnvironment.getApplication()

internal val contextProvider
    get() = ConfigurableContextProvider(object : ContextProvider {
        override fun context(): Context = context
    })

/** Each test starts from an unconfigured SDK with empty stores and no CHEQ UUID. */
internal fun resetSst() = runBlocking {
    Sst.configure(Config(httpClientEngine = TrackingServer().engine), context)
    SettingsRepository.clearCheqUuid(contextProvider)
    Sst.reset(data = true)
    NotConfiguredPolicy.set(NotConfiguredPolicy.IGNORE)
}

/** The node at a dotted path of a parsed JSON body, e.g. "events.0.name". */
internal fun Any?.at(path: String): Any? = path.split('.').fold(this) { node, key ->
    when (node) {
        is Map<*, *> -> node[key]
        is List<*> -> node.getOrNull(key.toInt())
        else -> null
    }
}

internal suspend fun awaitLog(text: String): String = withTimeout(5_000) {
    var found: String? = null
    while (found == null) {
        found = ShadowLog.getLogsForTag(Constants.TAG).map { it.msg }.firstOrNull { text in it }
        if (found == null) delay(10)
    }
    found
}

/**
 * The newest DataStore file of that name. DataStore keeps one store per file for the process,
 * made on the first test's app context, so the file may lie in an earlier test's folder.
 */
internal fun storedFile(name: String): File =
    File(System.getProperty("java.io.tmpdir")).listFiles { file -> file.name.startsWith("robolectric-") }.orEmpty()
        .flatMap { it.walk().filter { file -> file.name == name && file.parentFile?.name == "datastore" }.toList() }
        .maxBy { it.lastModified() }
