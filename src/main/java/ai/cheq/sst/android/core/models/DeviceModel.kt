/*
 * Collects device facts (manufacturer, hardware model, CPU architecture, screen size and
 * orientation, OS release, an identifier and a user agent) into a Data object that is reported
 * under the "device" name. A Config, or defaultModel with every section on, decides whether
 * screen, OS and identifier are gathered. initialize must run before get: it creates the private
 * Builder once and initializes the four providers; get then hands off to Builder.build. The
 * identifier is read from SettingsRepository. When no identifier is stored, a coroutine in the
 * model scope fetches the app set id and stores it, while the current call yields null.
 */
package ai.cheq.sst.android.core.models

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.android.AppSetIdProvider
import ai.cheq.sst.android.core.android.OrientationProvider
import ai.cheq.sst.android.core.android.ResolutionProvider
import ai.cheq.sst.android.core.android.UserAgentProvider
import ai.cheq.sst.android.core.settings.SettingsRepository
import android.os.Build
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Model to provide device data to the client.
 *
 * @see [Builder.build]
 */
class DeviceModel private constructor(val settings: Settings) : Model<DeviceModel.Data>(
    Data::class,
    "device",
    "1.2.0"
) {

    /**
     * Set only by initialize, so calling get before initialize fails with Kotlin's uninitialized
     * lateinit exception.
     */
    private lateinit var builder: Builder
    /**
     * The four providers belong to the model and are handed to the Builder, so each initialize
     * call re-initializes these same instances.
     */
    private val resolutionProvider = ResolutionProvider()
    private val orientationProvider = OrientationProvider()
    private val appSetIdProvider = AppSetIdProvider()
    private val userAgentProvider = UserAgentProvider()

    override fun modelType(): ModelType {
        return ModelType.DEFAULT
    }

    override suspend fun initialize(modelContext: ModelContext) {
        super.initialize(modelContext)
        if (!::builder.isInitialized) {
            builder = Builder(
                modelContext,
                settings,
                resolutionProvider,
                orientationProvider,
                appSetIdProvider,
                userAgentProvider
            )
        }
        builder.initialize(modelContext)
    }

    override suspend fun get(modelContext: ModelContext): Data {
        // The identifier is read through the contextProvider of the context passed here, not the
        // one the Builder captured.
        return builder.build(modelContext.contextProvider)
    }

    private class Builder(
        private val modelContext: ModelContext,
        private val settings: Settings,
        private val resolutionProvider: ResolutionProvider,
        private val orientationProvider: OrientationProvider,
        private val appSetIdProvider: AppSetIdProvider,
        private val userAgentProvider: UserAgentProvider
    ) {

        private lateinit var appSetIdFlow: Flow<String?>
        private var appSetIdJob: Job? = null

        /**
         * Returns null only when both resolution and orientation are null. For example, resolution
         * (1080, 2400) with no orientation yields Screen(width 1080, height 2400, orientation
         * null).
         */
        private fun getScreen(): Data.Screen? {
            val resolution = resolutionProvider.resolution()
            val orientation = orientationProvider.orientation()

            if (resolution != null || orientation != null) {
                return Data.Screen(
                    width = resolution?.first,
                    height = resolution?.second,
                    orientation = orientation
                )
            }

            return null
        }

        private fun getOs(): Data.Os {
            return Data.Os(
                name = "Android",
                version = Build.VERSION.RELEASE
            )
        }

        /**
         * Resolution order: a stored UUID is returned as is. If none is stored, a background
         * lookup is started and null is returned. Any non-cancellation exception is logged and
         * turned into the literal "Unknown".
         */
        private suspend fun id(contextProvider: ContextProvider): String? {
            return try {
                val id = SettingsRepository.readDeviceUuid(contextProvider)

                if (id != null) {
                    id
                } else {
                    // The flow is built once and reused. It is cold, so each launch re-runs
                    // appSetIdProvider.id(), and every call that finds no stored id triggers a
                    // fresh lookup.
                    if (!::appSetIdFlow.isInitialized) {
                        appSetIdFlow = flow {
                            emit(appSetIdProvider.id())
                        }.cancellable()
                    }

                    // Stores the app set id once it becomes available, so later calls can read it
                    appSetIdJob = appSetIdFlow.onEach { appSetId ->
                        if (appSetId != null) {
                            // Only a non-null app set id is stored. A null one leaves the
                            // repository empty, and the next build tries again.
                            SettingsRepository.storeDeviceUuid(
                                contextProvider,
                                appSetId
                            )
                        }
                    }.launchIn(modelContext.modelScope)

                    // launchIn does not wait, so this call reports no id even if the lookup
                    // finishes right after.
                    null
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Returning "Unknown" instead of null means the id field still appears in the
                // output after a failure.
                modelContext.log.e("Failed to retrieve device id", e)
                "Unknown"
            }
        }

        fun initialize(modelContext: ModelContext) {
            resolutionProvider.initialize(modelContext.log, modelContext.contextProvider)
            orientationProvider.initialize(modelContext.log, modelContext.contextProvider)
            appSetIdProvider.initialize(modelContext.log, modelContext.contextProvider)
            userAgentProvider.initialize(modelContext.log, modelContext.contextProvider)
        }

        suspend fun build(contextProvider: ContextProvider): Data {
            // Disabled sections become null, and the NON_NULL inclusion on Data's getters drops
            // them from the serialized output. With the id section off, id() is never called, so
            // no background job starts.
            val screen = if (settings.screenEnabled) getScreen() else null
            val os = if (settings.osEnabled) getOs() else null
            val id = if (settings.idEnabled) id(contextProvider) else null

            // Manufacturer, model, architecture and user agent are filled regardless of Config.
            // Architecture falls back to "Unknown" when the os.arch system property is absent.
            return Data(
                id = id,
                manufacturer = Build.MANUFACTURER,
                model = Build.MODEL,
                architecture = System.getProperty("os.arch") ?: "Unknown",
                screen = screen,
                os = os,
                userAgent = userAgentProvider.userAgent()
            )
        }
    }

    companion object {

        /**
         * Get a [DeviceModel] with default settings.
         */
        @JvmStatic
        @JvmName("defaultModel")
        fun defaultModel(): DeviceModel {
            // A fresh Config has every flag true, so the default model collects all sections.
            return DeviceModel(Config())
        }

        /**
         * Get a [DeviceModel.Config] used to configure the model.
         * Once configured, call [DeviceModel.Config.create] to create and configure the model.
         */
        @JvmStatic
        @JvmName("customModel")
        fun customModel(): Config {
            // The returned Config is not yet tied to a model. Its disable methods chain, and
            // create() produces the model. For example,
            // customModel().disableScreen().disableId().create() reports only the OS section.
            return Config()
        }
    }

    /**
     * The read-only view through which the Builder reads the flags on every build.
     */
    interface Settings {
        val screenEnabled: Boolean
        val osEnabled: Boolean
        val idEnabled: Boolean
    }

    class Config : Settings {
        /**
         * The setter is private, so a flag can only be switched off through its disable method and
         * never back on.
         */
        override var screenEnabled: Boolean = true
            private set

        override var osEnabled: Boolean = true
            private set

        override var idEnabled: Boolean = true
            private set

        fun disableScreen(): Config {
            this.screenEnabled = false
            return this
        }

        fun disableOs(): Config {
            this.osEnabled = false
            return this
        }

        fun disableId(): Config {
            this.idEnabled = false
            return this
        }

        /**
         * Create a [DeviceModel] configured with the [DeviceModel.Config].
         */
        fun create(): DeviceModel {
            // The model keeps a reference to this Config rather than a snapshot. Because build
            // reads the flags on each call, a disable call made after create() still affects later
            // builds.
            return DeviceModel(this)
        }
    }

    @Suppress("KDocUnresolvedReference")
    /**
     * Data sent to the client as a result of [get].
     *
     *
     * @property id Possibly-null ID string. If this value is null on the first run of the app, it
     *              will often become available on a later call to [get].
     * @property manufacturer Hardware manufacturer name e.g. 'Samsung'
     * @property model Hardware model name e.g. 'Samsung TV 5'
     * @property architecture Hardware architecture, e.g. 'x86_64', 'arm64'
     * @property screen [Screen] data
     * @property os [Os] data
     */
    class Data(
        @get:JsonProperty("id")
        @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
        @param:JsonProperty("id") val id: String?,

        @get:JsonProperty("manufacturer")
        @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
        @param:JsonProperty("manufacturer") val manufacturer: String,

        @get:JsonProperty("model")
        @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
        @param:JsonProperty("model") val model: String,

        @get:JsonProperty("architecture")
        @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
        @param:JsonProperty("architecture") val architecture: String,

        @get:JsonProperty("screen")
        @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
        @param:JsonProperty("screen") val screen: Screen?,

        @get:JsonProperty("os")
        @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
        @param:JsonProperty("os") val os: Os?
    ) : Model.Data() {

        /**
         * Assigned only through the internal constructor. Instances made with the primary
         * constructor keep null.
         */
        internal var userAgent: String? = null
            private set

        /**
         * Used by Builder.build to attach the user agent alongside the serialized fields.
         */
        internal constructor(
            id: String?,
            manufacturer: String,
            model: String,
            architecture: String,
            screen: Screen?,
            os: Os?,
            userAgent: String?
        ) : this(id, manufacturer, model, architecture, screen, os) {
            this.userAgent = userAgent
        }

        /**
         * Every auto-detection visibility is NONE, so Jackson only uses the members annotated with
         * JsonProperty and the JsonCreator constructor.
         */
        @JsonAutoDetect(
            getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE,
            creatorVisibility = JsonAutoDetect.Visibility.NONE,
            fieldVisibility = JsonAutoDetect.Visibility.NONE
        )
        /**
         * Width and height are both null when the resolution is unknown but an orientation is
         * present.
         */
        data class Screen @JsonCreator internal constructor(
            @JsonProperty("width")
            @get:JsonProperty("width")
            @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
            val width: Int?,

            @JsonProperty("height")
            @get:JsonProperty("height")
            @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
            val height: Int?,

            @JsonProperty("orientation")
            @get:JsonProperty("orientation")
            @get:JsonInclude(value = JsonInclude.Include.NON_NULL)
            val orientation: String?
        ) {

            /**
             * Fixed at 24 for every instance. It is declared in the body, so it takes no part in
             * the data class equals, hashCode, copy or toString.
             */
            val depth: Int = 24
        }

        @JsonAutoDetect(
            getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE,
            creatorVisibility = JsonAutoDetect.Visibility.NONE,
            fieldVisibility = JsonAutoDetect.Visibility.NONE
        )
        /**
         * Both fields are non-null. Builder.getOs always supplies "Android" and
         * Build.VERSION.RELEASE.
         */
        class Os @JsonCreator constructor(
            @JsonProperty("name")
            @get:JsonProperty("name")
            val name: String,

            @JsonProperty("version")
            @get:JsonProperty("version")
            val version: String
        )
    }
}
