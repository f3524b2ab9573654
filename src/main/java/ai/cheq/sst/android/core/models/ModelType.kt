/*
 * Lists the kinds a model reports through modelType, which is STANDARD unless overridden.
 */
package ai.cheq.sst.android.core.models

enum class ModelType {
    STANDARD,
    DEFAULT,
    REQUIRED
}
