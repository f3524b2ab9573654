/*
 * Declares a single method that supplies an Android Context.
 */
package ai.cheq.sst.android.core

import android.content.Context

interface ContextProvider {

    fun context(): Context
}
