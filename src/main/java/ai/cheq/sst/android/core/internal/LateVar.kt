package ai.cheq.sst.android.core.internal

import kotlin.properties.ReadWriteProperty

/**
 * Denotes late-initialized properties (i.e. written to after construction of the containing object).
 */
internal sealed interface LateVar<T> : ReadWriteProperty<Any?, T> {

    val isInitialized: Boolean

    /**
     * Throws instead of returning null until a value has been set.
     */
    val value: T
}

/**
 * Without a message, reading before the first write throws IllegalStateException naming the
 * property.
 */
internal inline fun <T : Any> lateVar(uninitializedMessage: String? = null): LateVar<T> =
    LateVarImpl(uninitializedMessage)

internal inline fun <T : Any> lateVar(noinline error: () -> Throwable): LateVar<T> = LateVarImpl(error)
