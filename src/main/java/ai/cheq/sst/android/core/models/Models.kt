/*
 * Keeps a registry of SST models, indexed both by key and by class, and runs them together. An
 * instance comes from defaultModels, requiredModels or empty. It is filled with add, which rejects
 * conflicting overrides, and locked with finalize. After that, initialize, collect and stop start
 * each registered model's work as an async job on the configured scope and dispatcher, all sharing
 * one ModelContext built from the current set. Collected results land in Data, a map keyed by data
 * class that keeps each model's key and enabled flag and exposes or serializes only enabled
 * entries unless asked otherwise.
 */
package ai.cheq.sst.android.core.models

import ai.cheq.sst.android.core.Config
import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.Utils
import ai.cheq.sst.android.core.exceptions.DuplicateModelException as ConflictingModelException
import ai.cheq.sst.android.core.internal.ConfigurableContextProvider
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

/**
 * This class represents a collection of models that are available for use in the SST.
 */
class Models private constructor() {
    /**
     * Candidate built-in models; default() and required() copy a subset of these into modelSet, so
     * they have no effect until one of those runs.
     */
    private val baseModels: ModelSet = ModelSet(AppModel(), LibraryModel(), DeviceModel.defaultModel())
    private val modelSet: ModelSet = ModelSet()

    /**
     * Set only by finalize; once true, add throws IllegalStateException, so the set seen by
     * getModelContext stops changing.
     */
    private var finalized = false

    /** Add a model / models to the collection */
    @Throws(ConflictingModelException::class)
    fun <T: Model<*>> add(vararg model: T): Models {
        if (finalized) throw IllegalStateException("Cannot add models after initialization.")
        // Each model is checked against what is already registered, including models added earlier
        // in this same call; if one throws, the models before it stay added.
        model.forEach {
            errorIfInvalidModelOverride(it)
            modelSet.add(it)
        }
        return this
    }

    /** Get a model from the collection given the model class */
    fun <T: Model<*>> get(clazz: Class<T>): T? = modelSet[clazz]

    /** Get a model from the collection given the model type */
    inline fun <reified T: Model<*>> get(): T? = get(T::class.java)

    /** Return a list of all enabled models */
    fun all(): List<Model<*>> = modelSet.enabled()

    companion object {
        // Builds a set with no models at all, not even the required ones.
        internal fun empty(): Models = Models()

        @JvmStatic
        @JvmName("defaultModels")
        fun defaultModels(): Models = Models().default()

        @JvmStatic
        @JvmName("requiredModels")
        @Throws(ConflictingModelException::class)
        fun requiredModels(): Models = Models().required()
    }

    /**
     * Returns empty Data when the provider is not configured. Otherwise every registered model,
     * enabled or not, is queried, and its data is stored with its enabled flag, so disabled
     * models' data is kept but hidden by Data.get, toMap and serialization.
     */
    internal suspend fun collect(config: Config, contextProvider: ConfigurableContextProvider) : Data {
        val data = Data()
        if (!contextProvider.isConfigured) {
            return data
        }
        val modelContext = getModelContext(config, contextProvider.requireProvider())
        supervisorScope {
            val results = this@Models.modelSet.all().map {
                // All jobs are started before any is awaited, so models run concurrently on
                // config.modelDispatcher; awaiting in list order only fixes the order of logging
                // and insertion.
                ModelResult(it, config.modelScope.async(config.modelDispatcher) { it.tryGet(modelContext) })
            }
            results.forEach {
                val result = it.result.await()
                if (result.isFailure) {
                    config.log.e("Failed to collect data for model ${it.model.identifier}", result.exception!!)
                } else if (result.data == null) {
                    config.log.w("Collect of ${it.model.identifier} returned no data")
                } else {
                    // Data is keyed by dataClass, so two models with the same data class leave
                    // only the later one's data.
                    data.add(it.model.identifier.key, it.model.dataClass, it.model.enabled, result.data!!)
                }
            }
        }
        return data
    }

    @JvmName("collectOne")
    internal suspend inline fun <reified T: Model<D>, reified D: Model.Data> collectOne(config: Config, contextProvider: ConfigurableContextProvider): D? {
        if (!contextProvider.isConfigured) {
            return null
        }
        val modelContext = getModelContext(config, contextProvider.requireProvider())
        val model = get<T>()
        // Failures and missing data both collapse to null here, with no logging, unlike collect.
        return model?.tryGet(modelContext)?.let { if (it.isFailure || it.data == null) null else it.data }
    }

    internal suspend fun initialize(config: Config, contextProvider: ContextProvider): ModelsInitializedResult {
        val result = ModelsInitializedResult()
        val modelContext = this.getModelContext(config, contextProvider)
        supervisorScope {
            val deferreds =
                modelSet.all().map {
                    ModelResult(
                        it,
                        config.modelScope.async(config.modelDispatcher) { it.tryInitialize(modelContext) }
                    )
                }
            // Results are appended in the order of modelSet.all(), not in completion order.
            deferreds.mapTo(result) { it.result.await() }
        }
        return result
    }

    internal suspend fun stop(config: Config, contextProvider: ContextProvider) {
        val modelContext = this.getModelContext(config, contextProvider)
        supervisorScope {
            val deferreds = modelSet.all().map {
                ModelResult(
                    it,
                    config.modelScope.async(config.modelDispatcher) { it.tryStop(modelContext) }
                )
            }
            deferreds.forEach {
                val result = it.result.await()
                if (result.isFailure) {
                    config.log.e("Failed to stop model ${result.model}", result.exception!!)
                }
            }
        }
    }

    internal fun finalize(): Models {
        this.finalized = true
        return this
    }

    private fun default(): Models {
        // Adds every base model except STANDARD ones, each keeping its own enabled state.
        val models = baseModels.all().filter { it.modelType != ModelType.STANDARD }.toTypedArray()
        return this.add(*models)
    }

    @Throws(ConflictingModelException::class)
    private fun required(): Models {
        // REQUIRED models are kept as they are, DEFAULT models are registered but switched off,
        // and any other type is dropped; switching them off keeps them out of Data output and out
        // of the deferred identifiers in getModelContext.
        val models = baseModels.all().mapNotNull {
            when {
                it.modelType == ModelType.REQUIRED -> {
                    it
                }
                it.modelType == ModelType.DEFAULT -> {
                    it.enabled = false
                    it
                }
                else -> null
            }
        }.toTypedArray()
        return this.add(*models)
    }

    fun getModelContext(config: Config, contextProvider: ContextProvider): ModelContext {
        val scope = config.modelScope
        val dispatcher = config.modelDispatcher
        // Required identifiers include disabled required models; deferred ones are only enabled
        // models of other types. Both lists follow HashMap iteration order.
        val required = modelSet.filter { it.modelType == ModelType.REQUIRED }.map { it.identifier }
        val deferred = modelSet.filter { it.modelType != ModelType.REQUIRED && it.enabled }.map { it.identifier }
        val modelIdentifiers = ModelIdentifiers(required, deferred)
        return ModelContext(contextProvider, scope, dispatcher, modelIdentifiers, config.log)
    }

    /**
     * Rejects the new model when either lookup finds a REQUIRED model, or when exactly one lookup
     * finds anything. Replacement passes only when both lookups hit non-required models, such as a
     * second instance of a registered class under the same key. A new class under a taken key
     * gives sameKeyModel non-null and sameClassModel null, so it throws; so does a registered
     * class arriving with a new key.
     */
    private fun errorIfInvalidModelOverride(model: Model<*>) {
        // The model already registered under the new model's key, looked up through its class, and
        // the model already registered under the new model's class.
        val sameKeyModel = modelSet[model.identifier.key]?.let { modelSet[it] }
        val sameClassModel = modelSet[model.javaClass]

        // Both lookups hitting one REQUIRED model gets a message without the pair of names; the
        // two checks below would reject it too.
        if (sameKeyModel != null && sameClassModel != null && sameKeyModel == sameClassModel && sameKeyModel.modelType == ModelType.REQUIRED) {
            throw ConflictingModelException("Cannot override required model ${model.identifier.key}:${model.javaClass.simpleName}.")
        }

        if (sameKeyModel != null && sameKeyModel.modelType == ModelType.REQUIRED)
            throwConflictingModelException("Cannot override required model", sameKeyModel, sameKeyModel.javaClass, model, model.javaClass)

        if (sameClassModel != null && sameClassModel.modelType == ModelType.REQUIRED)
            throwConflictingModelException("Cannot override required model", sameClassModel, sameClassModel.javaClass, model, model.javaClass)

        // Reached only when neither hit is REQUIRED; exactly one hit means the new model shares
        // only its key or only its class with an existing one, which would leave the two maps
        // pointing at different models.
        if ((sameKeyModel != null) xor (sameClassModel != null)) {
            if (sameKeyModel != null) {
                if (sameKeyModel.modelType == ModelType.DEFAULT) {
                    throwConflictingModelException("Cannot override default model", sameKeyModel, sameKeyModel.javaClass, model, model.javaClass)
                } else { // STANDARD
                    throwConflictingModelException("Cannot override model", sameKeyModel, sameKeyModel.javaClass, model, model.javaClass)
                }
            }

            if (sameClassModel != null) {
                if (sameClassModel.modelType == ModelType.STANDARD) {
                    throwConflictingModelException("Cannot override model", sameClassModel, sameClassModel.javaClass, model, model.javaClass)
                } else { // DEFAULT
                    throwConflictingModelException("Cannot override model", sameClassModel, sameClassModel.javaClass, model, model.javaClass)
                }
            }
        }
    }

    /**
     * Always throws; the message names both models as key:SimpleClassName.
     */
    @Throws(ConflictingModelException::class)
    private fun throwConflictingModelException(message: String, existingModel: Model<*>, existingClass: Class<out Model<*>>, newModel: Model<*>, newClass: Class<out Model<*>>) {
        throw ConflictingModelException("$message ${existingModel.identifier.key}:${existingClass.simpleName} with ${newModel.identifier.key}:${newClass.simpleName}")
    }

    @JsonSerialize(using = Data.Serializer::class)
    class Data internal constructor() {
        internal class Serializer internal constructor() : StdSerializer<Data>(Data::class.java, false) {
            override fun serialize(value: Data?, gen: JsonGenerator?, provider: SerializerProvider?) {
                gen!!.writeStartObject()
                // Only enabled entries are written, ordered by fully qualified data class name so
                // output order does not depend on HashMap order; each field is named by the model
                // key.
                value!!.models.filter { it.value.enabled }.toSortedMap { l, r -> l.name.compareTo(r.name) }.forEach {
                    gen.writeFieldName(it.value.key)
                    gen.writeObject(it.value.data)
                }
                gen.writeEndObject()
            }
        }

        internal class Deserializer internal constructor(private vararg val models: Model<*>) : StdDeserializer<Data>(Data::class.java) {
            override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Data {
                val data = Data()
                if (p != null && p.codec != null && ctxt != null) {
                    // When invoked for a property value the parser may still sit on the field
                    // name, so it is moved to the value before the tree is read.
                    if (p.currentToken == JsonToken.FIELD_NAME) {
                        p.nextToken()
                    }
                    p.codec.readTree<JsonNode>(p)?.run {
                        models.forEach {
                            // Each given model's key selects a subtree that is decoded into that
                            // model's dataClass with the shared mapper; the enabled flag comes
                            // from the model, not from the JSON.
                            data.add(it.identifier.key, it.dataClass, it.enabled, Utils.jsonMapper.readValue(this.get(it.identifier.key).traverse(p.codec), it.dataClass)!!)
                        }
                    }
                }
                return data
            }
        }

        /**
         * Keyed by data class, not model key; add replaces any earlier entry for the same class.
         */
        private val models = HashMap<Class<out Model.Data>, Element>()

        private data class Element(val key: String, val enabled: Boolean, val data: Model.Data)

        internal fun <T: Model.Data> add(key: String, clazz: Class<T>, enabled: Boolean, data: Model.Data) {
            this.models[clazz] = Element(key, enabled, data)
        }

        /** Get a specific model's data */
        fun <T: Model.Data> get(clazz: Class<T>, includeAll: Boolean = false): T? {
            val model = models[clazz] ?: return null
            // Disabled entries are hidden unless includeAll is true.
            if (includeAll || model.enabled) {
                return clazz.cast(model.data)
            }
            return null
        }

        /** Get the model's data if it is set */
        inline fun <reified T: Model.Data> get(includeAll: Boolean = false): T? {
            return get(T::class.java, includeAll)
        }

        /** Get all of the models' data */
        internal fun all(): List<Model.Data> = models.values.map { it.data }

        /** Get all of the models' data as a POJO map */
        fun toMap(): Map<String, Map<String, Any>> {
            // Disabled entries are skipped; if two enabled entries share a key, associate keeps
            // the one met later in HashMap iteration order.
            return models.values.filter { it.enabled }.associate {
                it.key to it.data.toMap()
            }
        }
    }

    /**
     * Pairs a model with its pending job so logging can name the model after await.
     */
    private data class ModelResult<T>(val model: Model<*>, val result: Deferred<T>)

    /**
     * Indexes the same models twice, by identifier key and by concrete class; a later model with
     * the same key or class overwrites the earlier mapping in that map only.
     */
    private class ModelSet(vararg models: Model<*>) {
        private val keyedModels = HashMap<String, Model<*>>()
        private val models = HashMap<Class<out Model<*>>, Model<*>>()

        /**
         * The vararg parameter shadows the models property here; this block must follow both map
         * declarations because add writes to them.
         */
        init {
            models.forEach { add(it) }
        }

        /**
         * Returns the class of the model under that key, not the model, so callers resolve it
         * through the class map.
         */
        operator fun get(key: String) = keyedModels[key]?.javaClass

        @Suppress("UNCHECKED_CAST")
        operator fun <T: Model<*>> get(clazz: Class<T>) = models[clazz]?.let { clazz.cast(it) }

        fun all() = models.values.toList()

        fun enabled() = models.values.filter { it.enabled }

        fun filter(predicate: (Model<*>) -> Boolean) = models.values.filter(predicate)

        fun <T: Model<*>> add(model: T) {
            keyedModels[model.identifier.key] = model
            models[model.javaClass] = model
        }
    }
}
