/*
 * Groups model identifiers into base and custom lists, both empty by default.
 */
package ai.cheq.sst.android.core.models

class ModelIdentifiers(val base: List<ModelIdentifier> = listOf(), val custom: List<ModelIdentifier> = listOf())
