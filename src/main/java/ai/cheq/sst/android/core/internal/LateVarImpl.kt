/*
 * Backs a delegated property that must be assigned before it is read, keeping the value in an
 * AtomicReference and building the failure through a factory that receives a default message
 * naming the property. The name is captured on the first read or the first successful assignment,
 * so errors and toString can mention it.
 */
package ai.cheq.sst.android.core.internal

import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

internal class LateVarImpl<T : Any> private constructor(
    private val error: (String) -> Throwable
) : LateVar<T> {

    constructor(uninitializedMessage: String?) : this({ defaultMessage ->
        IllegalStateException(uninitializedMessage ?: defaultMessage)
    })

    /**
     * The default message is discarded, so the caller's factory alone decides the thrown error.
     */
    constructor(error: () -> Throwable) : this({ _ -> error() })

    private var name: String? = null

    private var valueRef = AtomicReference<T>()

    override val value: T
        get() = valueRef.get()
            ?: throw error("$name has not been initialized")

    override fun getValue(
        thisRef: Any?,
        property: KProperty<*>
    ): T {
        if (name == null) name = property.name
        return value
    }

    override fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: T
    ) {
        // Only the first assignment, while the reference still holds null, records the property
        // name; later writes replace the value without touching the name.
        if (valueRef.compareAndSet(null, value)) {
            name = property.name
        } else {
            valueRef.set(value)
        }
    }

    override val isInitialized get() = valueRef.get() != null

    override fun toString(): String {
        val name = this.name ?: return "LateVal(not initialized)"
        val value = valueRef.get()
        return "LateVal(" + (if (value == null) "${name} not initialized yet"
        else "${name}=${value}") + ")"
    }
}
