package ai.cheq.sst.android.core.internal

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.NotConfiguredPolicy
import android.content.Context

/**
 * Holds the [ContextProvider] once the SDK is configured; until then it gives no context.
 */
class ConfigurableContextProvider(private var provider: ContextProvider? = null) {

    val isConfigured: Boolean
        get() = provider != null

    /** Takes the provider that [other] holds. */
    fun configure(other: ConfigurableContextProvider) {
        provider = other.provider
    }

    fun provider(): ContextProvider? = provider

    fun context(): Context? = provider?.context()

    /** The provider, or the not-configured error when there is none. */
    fun requireProvider(): ContextProvider = provider ?: NotConfiguredPolicy.error()
}
