package ai.cheq.sst.android.core.internal

import ai.cheq.sst.android.core.monitoring.Configured
import ai.cheq.sst.android.core.monitoring.Error
import ai.cheq.sst.android.core.monitoring.Event
import ai.cheq.sst.android.core.monitoring.HttpRequest
import ai.cheq.sst.android.core.monitoring.HttpResponse
import io.reactivex.rxjava3.core.Observable
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.rx3.asObservable

class EventBus {
    val enableState: MutableMap<KClass<out Event>, Boolean> = mutableMapOf()
    /**
     * Replay of 2 means each new collector first receives up to the two most recently published
     * events, including ones emitted before it subscribed.
     */
    var flow = MutableSharedFlow<Event>(replay = 2)

    init {
        reset()
    }

    // Only the known event types can be reported as enabled.
    inline fun <reified T : Event> enabled(): Boolean {
        // Example: after enable<SomeOtherEvent>() the map holds true for that class, but this
        // branch still yields false, so publish drops it.
        return when (T::class) {
            HttpRequest::class -> enableState[HttpRequest::class]
            HttpResponse::class -> enableState[HttpResponse::class]
            Error::class -> enableState[Error::class]
            Configured::class -> enableState[Configured::class]
            else -> null
        } ?: false
    }

    inline fun <reified T : Event> enable() {
        enableState[T::class] = true
    }

    inline fun <reified T : Event> disable() {
        enableState[T::class] = false
    }

    suspend inline fun <reified T : Event> publish(event: T) {
        if (enabled<T>()) {
            // Only events whose type is enabled reach collectors; with no extra buffer, emit may
            // suspend while a collector lags behind.
            flow.emit(event)
        }
    }

    /**
     * Never returns normally, because a shared flow does not complete; it ends only when the
     * calling coroutine is cancelled.
     */
    suspend inline fun <reified T : Event> subscribe(crossinline action: suspend (T) -> Unit) {
        flow
            .filterIsInstance<T>()
            .collectLatest {
                currentCoroutineContext().ensureActive()
                action(it)
            }
    }

    inline fun <reified T : Event> observe(
        coroutineContext: CoroutineContext,
    ): Observable<T> {
        // Each Observable subscription starts its own collection in the given context, so it also
        // receives the replayed events.
        return flow
            .filterIsInstance<T>()
            .asObservable(coroutineContext)
    }

    /**
     * Restores the defaults set in init; keys added for other event types keep their values.
     */
    fun reset() {
        enableState[HttpRequest::class] = false
        enableState[HttpResponse::class] = false
        enableState[Error::class] = true
        enableState[Configured::class] = true
    }
}
