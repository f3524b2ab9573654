/*
 * Collects the device advertising ID and limit-ad-tracking flag through a pluggable loader and
 * keeps the latest value as model data. On first call, initialize creates a collector and launches
 * a one-off collection on the model dispatcher. It also starts a flow in the model scope that
 * collects again every 30 seconds and overwrites the cached data. get returns only that cached
 * value, so it is null until a collection has finished. stop cancels the periodic job and waits
 * for it to end.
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The default provider reads the ID from Google Play services; any other AdvertisingIdLoader can
 * be supplied through this constructor parameter.
 */
class AdvertisingModel(
    private val advertisingIdLoaderProvider: (ContextProvider) -> AdvertisingIdLoader = { GooglePlayServicesAdvertisingIdLoader(it) }
) : Model<AdvertisingModel.Data>(Data::class, MODEL_ID, MODEL_VERSION) {
    class Data(
        @JsonProperty val advertisingId: String,
        @JsonProperty val limitedAdTracking: Boolean
    ) : Model.Data()

    // These null checks in initialize make repeated calls reuse the same collector, initial
    // collection and periodic job instead of starting new ones.
    private var collector: AdvertisingIdCollector? = null
    private var data: Data? = null
    private var collectorFlow: Flow<Data>? = null
    private var collectorJob: Job? = null

    override fun initialize(modelContext: ModelContext) {
        if (collector == null) {
            collector = AdvertisingIdCollector(advertisingIdLoaderProvider(modelContext.contextProvider))
        }
        // The one-off collection fills data straight away rather than waiting out the first
        // 30-second delay; it is skipped once data is set.
        if (this.data == null) {
            modelContext.modelScope.launch(modelContext.modelDispatcher) {
                data = collector!!.collect(modelContext)
            }
        }

        if (collectorFlow == null) {
            // Each loop delays before collecting, so the first periodic emission comes 30 seconds
            // after initialize; cancellable adds a cancellation check on every emission.
            this.collectorFlow = flow {
                while (true) {
                    delay(COLLECTION_TIME)
                    val data = collector!!.collect(modelContext)
                    emit(data)
                }
            }.cancellable()

            // Every emitted Data replaces the cached value that get returns.
            collectorJob = collectorFlow!!.onEach {
                data = it
            }.launchIn(modelContext.modelScope)
        }
    }

    override suspend fun get(modelContext: ModelContext): Data? {
        return this.data
    }

    // Only the periodic job is cancelled here; the one-off collection launched in initialize is
    // not tracked.
    internal suspend fun stop() {
        collectorJob?.cancelAndJoin()
    }

    private enum class CollectionStatus {
        ERROR,
        WARN,
        SUCCESS
    }

    private data class CollectionResult(
        val status: CollectionStatus,
        val message: String,
        val advertisingId: String,
        val limitedAdTracking: Boolean,
        val throwable: Throwable? = null
    )

    private class GooglePlayServicesAdvertisingIdLoader(contextProvider: ContextProvider)
        : AdvertisingIdLoader(contextProvider)
    {
        override fun getAdvertisingIdInfo(): AdvertisingIdClient.Info {
            return AdvertisingIdClient.getAdvertisingIdInfo(contextProvider.context())
        }
    }

    // Keeps the previous CollectionResult so that a message is logged only when the outcome
    // changes; data class equality compares status, message, ID, flag and throwable.
    private class AdvertisingIdCollector(private val loader: AdvertisingIdLoader) {
        private var result: CollectionResult? = null

        fun collect(modelContext: ModelContext): Data {
            val newResult = collectInternal()

            // Example: two SUCCESS results in a row with the same ID compare equal, so the second
            // is not logged and result keeps the earlier instance.
            if (result != newResult) {
                when (newResult.status) {
                    CollectionStatus.ERROR -> {
                        modelContext.log.e(newResult.message, newResult.throwable!!)
                    }

                    CollectionStatus.WARN -> modelContext.log.w(newResult.message)
                    CollectionStatus.SUCCESS -> modelContext.log.i(newResult.message)
                }

                result = newResult
            }

            // `result` is always set by this point
            return Data(result!!.advertisingId, result!!.limitedAdTracking)
        }

        /**
         * Limited ad tracking is checked before a missing ID, and both cases report "Unknown" as
         * the ID; any Exception from the loader becomes an ERROR result.
         */
        private fun collectInternal(): CollectionResult {
            return try {
                val advertisingInfo = loader.getAdvertisingIdInfo()
                if (advertisingInfo.isLimitAdTrackingEnabled) {
                    CollectionResult(
                        CollectionStatus.WARN,
                        "Not collecting advertising ID because limit Ad tracking is enabled",
                        "Unknown",
                        true
                    )
                } else if (advertisingInfo.id == null) {
                    CollectionResult(
                        CollectionStatus.WARN,
                        "Not collecting advertising ID because it was not returned",
                        "Unknown",
                        false
                    )
                } else {
                    CollectionResult(
                        CollectionStatus.SUCCESS,
                        "Advertising ID collected",
                        advertisingInfo.id!!,
                        false
                    )
                }
            } catch (e: Exception) {
                // This is the only result that carries a throwable, which the ERROR branch in
                // collect relies on.
                CollectionResult(
                    CollectionStatus.ERROR,
                    "Failed to get advertising ID",
                    "Unknown",
                    false,
                    e
                )
            }
        }
    }

    companion object {
        const val MODEL_ID = "advertising"
        const val MODEL_VERSION = "0.2.2"
        /**
         * Interval between periodic collections.
         */
        private val COLLECTION_TIME = 30.seconds
    }
}
