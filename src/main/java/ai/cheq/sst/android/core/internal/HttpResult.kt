/*
 * HttpResult is the outcome of sendHttp: Success carries the response, Skipped means no client was
 * configured, and each Error subtype carries either a failing response or the throwable.
 */
package ai.cheq.sst.android.core.internal

import io.ktor.client.statement.HttpResponse

internal sealed class HttpResult {
    data class Success(val response: HttpResponse) : HttpResult()
    data object Skipped : HttpResult()

    sealed class Error : HttpResult() {
        data class HttpError(val response: HttpResponse) : Error()
        data class NetworkError(val throwable: Throwable) : Error()
        data class SerializationError(val throwable: Throwable) : Error()
        data class UnknownError(val throwable: Throwable) : Error()
    }
}
