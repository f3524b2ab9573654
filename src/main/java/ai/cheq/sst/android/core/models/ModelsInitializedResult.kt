/*
 * Collects the results of model initialization as a mutable collection that delegates to the
 * wrapped list, and derives the failures, an overall failure flag and a summary string from it.
 */
package ai.cheq.sst.android.core.models

class ModelsInitializedResult(private val results: MutableList<ModelResult<Unit>> = mutableListOf()) :
        MutableCollection<ModelResult<Unit>> by results {

    /**
     * Filtered again on every access, so it reflects results added later.
     */
    val failures: List<ModelResult<Unit>> get() = this.results.filter { it.isFailure }
    val isFailure: Boolean
        get() {
            return failures.any()
        }

    override fun toString(): String {
        // Sorting keeps the message stable: failures b:1.0.0 and a:1.0.0 give "Failed to
        // initialize models: a:1.0.0,b:1.0.0".
        val failingModelIdentifiers = failures.map { it.model.toString() }.sorted().joinToString(",")
        return if (failingModelIdentifiers.isNotEmpty()) "Failed to initialize models: $failingModelIdentifiers" else "Success"
    }
}
