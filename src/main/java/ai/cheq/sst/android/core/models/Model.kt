/*
 * Provides the base for models that produce data: a subclass must supply get and may override
 * initialize and stop. The tryInitialize, tryGet and tryStop wrappers turn each of those calls
 * into a ModelResult tagged with this model's identifier. CancellationException is rethrown so
 * coroutine cancellation still propagates, while any other Exception becomes a failure result. The
 * nested Data type is converted to a map through the shared Jackson mapper, with auto-detection
 * switched off.
 */
package ai.cheq.sst.android.core.models

import ai.cheq.sst.android.core.Utils
import ai.cheq.sst.android.core.internal.MapTypeReference
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass

abstract class Model<T : Model.Data> protected constructor(
        internal val dataClass: Class<out T>,
        key: String,
        version: String = ModelIdentifier.DEFAULT_VERSION) {

    /**
     * Lets subclasses pass a Kotlin class; it is converted with .java and delegates to the primary
     * constructor.
     */
    protected constructor(dataClass: KClass<out T>, key: String, version: String = ModelIdentifier.DEFAULT_VERSION) : this(dataClass.java, key, version)

    internal open fun modelType(): ModelType = ModelType.STANDARD
    /**
     * Reads through modelType() so subclasses change the type by overriding the function; it is
     * STANDARD unless overridden.
     */
    internal val modelType: ModelType get() = modelType()

    /**
     * Built from key and version, so a blank value for either makes this model's construction
     * throw IllegalArgumentException.
     */
    internal val identifier = ModelIdentifier(key, version)
    internal var enabled: Boolean = true

    // Cancellation is propagated; any other failure is captured in the result.
    internal suspend fun tryInitialize(modelContext: ModelContext): ModelResult<Unit> = try {
        initialize(modelContext)
        ModelResult(this.identifier)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ModelResult(this.identifier, exception = e)
    }

    internal suspend fun tryGet(modelContext: ModelContext): ModelResult<T> = try {
        // If get returns null, the result carries neither data nor exception, so it still counts
        // as a success.
        ModelResult(this.identifier, data = get(modelContext))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ModelResult(this.identifier, exception = e)
    }

    internal suspend fun tryStop(modelContext: ModelContext): ModelResult<Unit> = try {
        stop(modelContext)
        ModelResult(this.identifier)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ModelResult(this.identifier, exception = e)
    }

    open suspend fun initialize(modelContext: ModelContext) {}
    abstract suspend fun get(modelContext: ModelContext): T?
    open suspend fun stop(modelContext: ModelContext) {}

    // Only explicitly annotated members are serialized.
    @JsonAutoDetect(
            getterVisibility = NONE,
            isGetterVisibility = NONE,
            setterVisibility = NONE,
            creatorVisibility = NONE,
            fieldVisibility = NONE)
    abstract class Data {
        /**
         * Converts this object into a String-keyed map by going through Utils.jsonMapper with
         * MapTypeReference.INSTANCE.
         */
        internal fun toMap(): Map<String, Any> = Utils.jsonMapper.convertValue(this, MapTypeReference.INSTANCE)
    }
}
