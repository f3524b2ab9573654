@file:JvmName("LateVarKt")

package ai.cheq.sst.android.core.internal

/**
 * Without a message, reading before the first write throws IllegalStateException naming the
 * property.
 */
internal inline fun <T : Any> lateVar(uninitializedMessage: String? = null): LateVar<T> =
    LateVarImpl(uninitializedMessage)

internal inline fun <T : Any> lateVar(noinline error: () -> Throwable): LateVar<T> = LateVarImpl(error)
