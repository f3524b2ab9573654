package ai.cheq.sst.android.core.monitoring

/**
 * What the SDK reports on its event bus.
 */
sealed interface Event

/** The SDK has been configured. */
data object Configured : Event

/**
 * Something failed inside the SDK.
 *
 * @property name The kind of failure, e.g. "SerializationError"
 * @property function The SDK call that failed, e.g. "Sst.dataLayer.add"
 * @property message What went wrong
 */
data class Error(val name: String, val function: String, val message: String) : Event

/**
 * A request as it is sent; [body] is the JSON body read as a map.
 */
data class HttpRequest(
    val url: String,
    val method: String,
    val headers: Map<String, List<String>>,
    val body: Map<String, Any?>?
) : Event

/**
 * A response as it is received; [body] is its text.
 */
data class HttpResponse(
    val url: String,
    val headers: Map<String, List<String>>,
    val status: HttpStatusCode,
    val body: String
) : Event

data class HttpStatusCode(val value: Int, val description: String)
