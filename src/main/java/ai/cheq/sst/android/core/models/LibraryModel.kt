package ai.cheq.sst.android.core.models

import ai.cheq.sst.android.BuildConfig
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Model to provide the SDK's name and version, and the models in use, to the client.
 */
class LibraryModel : Model<LibraryModel.Data>(Data::class, "library", "1.2.0") {

    override fun modelType(): ModelType {
        return ModelType.REQUIRED
    }

    override suspend fun get(modelContext: ModelContext): Data {
        return Data(
            name = BuildConfig.LIBRARY_NAME,
            version = BuildConfig.LIBRARY_VERSION,
            models = mapOf(
                "base" to modelContext.models.base.map { it.toString() },
                "custom" to modelContext.models.custom.map { it.toString() }
            )
        )
    }

    /**
     * @property name The SDK's name
     * @property version The SDK's version
     * @property models The identifiers ('key:version') of the base and custom models in use
     */
    class Data(
        @get:JsonProperty("name") val name: String,
        @get:JsonProperty("version") val version: String,
        @get:JsonProperty("models") val models: Map<String, List<String>>
    ) : Model.Data()
}
