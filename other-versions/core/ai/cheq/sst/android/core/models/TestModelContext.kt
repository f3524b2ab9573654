/*
 * Builds a ModelContext for tests whose scope and dispatcher are typed as TestScope and
 * TestDispatcher, so tests can drive coroutine timing.
 */
package ai.cheq.sst.android.core.models

import ai.cheq.sst.android.core.ContextProvider

import java.time.Clock

import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.TestScope

/**
 * Each instance creates a new ModelIdentifiers rather than taking one.
 */
class TestModelContext(
    clock : () -> Clock,
    contextProvider: ContextProvider,
    modelScope: TestScope,
    modelDispatcher: TestDispatcher,
    log: Log = Log()
) : ModelContext(
    clock,
    contextProvider,
    modelScope,
    modelDispatcher,
    ModelIdentifiers(),
    log
)
