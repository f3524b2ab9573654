/*
 * Bundles what a model receives in its lifecycle calls: a context provider, a coroutine scope and
 * dispatcher, the identifiers of the configured models, and a log.
 */
package ai.cheq.sst.android.core.models

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

open class ModelContext constructor(
    val contextProvider: ContextProvider,
    val modelScope: CoroutineScope,
    val modelDispatcher: CoroutineDispatcher,
    internal val models: ModelIdentifiers,
    val log: Log)
