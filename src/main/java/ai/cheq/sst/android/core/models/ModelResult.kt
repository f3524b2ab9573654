/*
 * Pairs a model identifier with optional data or an exception; a result is a failure only when an
 * exception is set.
 */
package ai.cheq.sst.android.core.models

class ModelResult<out T>(
    val model: ModelIdentifier,
    val data: T? = null,
    val exception: Exception? = null
) {
    val isFailure = exception != null

    override fun toString(): String = "$model: ${if (isFailure) "Failure" else "Success"}"

}
