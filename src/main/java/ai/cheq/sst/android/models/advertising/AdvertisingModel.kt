/*
 * Keeps a cached advertising ID snapshot that get returns without waiting. initialize builds one
 * collector from the injected loader factory, launches a first collection, and starts a flow that
 * collects again every 30 seconds, each result replacing data. stop cancels that polling job,
 * waits for it to end, and clears the flow so a later initialize can start a new one, while data
 * and the collector stay as they are. The collector turns loader results or failures into Data and
 * logs only when the outcome changes.
 */
package ai.cheq.sst.android.models.advertising

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.models.Model
import ai.cheq.sst.android.core.models.ModelContext

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The factory is called once, on the first initialize, with the model context's ContextProvider;
 * passing another factory replaces the Play services loader.
 */
class AdvertisingModel internal constructor(
    private val advertisingIdLoaderProvider: (ContextProvider) -> AdvertisingIdLoader = {
        GooglePlayServicesAdvertisingIdLoader(
            it
        )
    },
) : Model<AdvertisingModel.Data>(Data::class, "advertising", "0.4.1") {
    /** Reads the advertising ID through Google Play services. */
    constructor() : this({ GooglePlayServicesAdvertisingIdLoader(it) })

	/**
	 * A trackable representation of the device's advertising ID.
	 * @property advertisingId The current advertising ID of the user
	 * @property enabled If the advertising ID is eligible for tracking
	 */
    class Data(
		@field:JsonProperty
        val advertisingId: String,
		@field:JsonProperty
        val enabled: Boolean
	) : Model.Data()

	// Null until the first collection finishes, so get returns null right after initialize.
	private var data: Data? = null
    private var collector: AdvertisingIdCollector? = null

    override suspend fun get(modelContext: ModelContext): Data? {
        return data
    }

    override suspend fun initialize(modelContext: ModelContext) {
        // Initialize collector
        if (collector == null) {
            collector = AdvertisingIdCollector(advertisingIdLoaderProvider(modelContext.contextProvider))
        }

        // Perform initial data collection
        if (data == null) {
            // Runs on the model dispatcher without waiting, so initialize returns before the
            // loader call completes; the polling loop does not emit until 30 seconds later.
            modelContext.modelScope.launch(modelContext.modelDispatcher) {
                data = collector!!.collect(modelContext)
            }
        }

        // Observe data collection
        if (collectorFlow == null) {
            // Created once until stop, so repeated initialize calls never start a second polling
            // loop.
            // Each iteration waits before collecting.
            collectorFlow = flow {
                while (true) {
                    delay(30.seconds)
                    emit(collector!!.collect(modelContext))
                }
            }.cancellable()
            // Each emitted snapshot overwrites data; the job is kept so stop can cancel it.
            collectorJob = collectorFlow!!
                .onEach { collected -> data = collected }
                .launchIn(modelContext.modelScope)
        }
    }

	override suspend fun stop(modelContext: ModelContext) {
        // Waits for the loop to finish, so no emission updates data after stop returns; a null
        // job, as before any initialize, makes this a no-op.
        collectorJob?.cancelAndJoin()
        collectorFlow = null
    }

    private var collectorJob: Job? = null
    private var collectorFlow: Flow<Data>? = null

    private class GooglePlayServicesAdvertisingIdLoader(contextProvider: ContextProvider) : AdvertisingIdLoader(contextProvider) {
        override fun getAdvertisingIdInfo(): AdvertisingIdClient.Info {
            return AdvertisingIdClient.getAdvertisingIdInfo(contextProvider.context())
        }
    }

    private class AdvertisingIdCollector(
        private val loader: AdvertisingIdLoader,
    ) {
        private var result: CollectionResult? = null

        /**
         * Logs only when the new result differs from the last one under data class equality: a
         * repeated success with the same ID logs once, while each failure holds its own exception
         * object and so logs again.
         */
        fun collect(modelContext: ModelContext): Data {
            val collectionResult = collectInternal()
            if (result != collectionResult) {
                when (collectionResult.status) {
                    CollectionStatus.ERROR -> modelContext.log.e(collectionResult.message, collectionResult.throwable!!)
                    CollectionStatus.WARN -> modelContext.log.w(collectionResult.message)
                    CollectionStatus.SUCCESS -> modelContext.log.i(collectionResult.message)
                }
                result = collectionResult
            }
            // result is never null here, because the first call always differs from null and sets
            // it.
            return result!!.let { Data(it.advertisingId, it.enabled) }
        }

        private fun collectInternal(): CollectionResult {
            return try {
                val info = loader.getAdvertisingIdInfo()

                when {
                    // Checked before the null-ID case, so a device limiting ad tracking reports
                    // enabled false even when an ID is returned.
                    info.isLimitAdTrackingEnabled -> CollectionResult(
                        status = CollectionStatus.WARN,
                        message = "Not collecting advertising ID because limit Ad tracking is enabled",
                        advertisingId = "Unknown",
                        enabled = false,
                    )
                    info.id == null -> CollectionResult(
                        status = CollectionStatus.WARN,
                        message = "Not collecting advertising ID because it was not returned",
                        advertisingId = "Unknown",
                        enabled = true,
                    )
                    else -> CollectionResult(
                        status = CollectionStatus.SUCCESS,
                        message = "Advertising ID collected",
                        advertisingId = info.id!!,
                        enabled = true,
                    )
                }
            } catch (e: Exception) {
                // Any loader exception becomes an ERROR result with the ID Unknown and enabled
                // still true; throwable is always set here, which the error log call in collect
                // relies on.
                CollectionResult(
                    status = CollectionStatus.ERROR,
                    message = "Failed to get advertising ID",
                    advertisingId = "Unknown",
                    enabled = true,
                    throwable = e,
                )
            }
        }
    }

    private enum class CollectionStatus {
        ERROR,
        WARN,
        SUCCESS,
    }

    private data class CollectionResult(
        val status: CollectionStatus,
        val message: String,
        val advertisingId: String,
        val enabled: Boolean,
        val throwable: Throwable? = null
    )
}
