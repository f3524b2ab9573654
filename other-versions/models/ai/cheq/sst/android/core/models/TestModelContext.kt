/*
 * Builds a ModelContext for tests on a coroutine TestScope and TestDispatcher.
 */
package ai.cheq.sst.android.core.models

import ai.cheq.sst.android.core.ContextProvider
import ai.cheq.sst.android.core.Log
import java.time.Clock
import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.TestScope

/**
 * Each argument passes straight to ModelContext; only the ModelIdentifiers is created here, so
 * every instance gets a new one.
 */
internal class TestModelContext(
    clock: () -> Clock,
    contextProvider: ContextProvider,
    modelScope: TestScope,
    modelDispatcher: TestDispatcher,
    log: Log,
) : ModelContext(clock, contextProvider, modelScope, modelDispatcher, ModelIdentifiers(), log)
