/*
 * Names a model by key and version, which toString renders as "key:version". Both must be
 * non-blank, or construction throws IllegalArgumentException.
 */
package ai.cheq.sst.android.core.models

class ModelIdentifier(
    internal val key: String,
    internal val version: String = DEFAULT_VERSION
) {
    companion object {
        const val DEFAULT_VERSION = "1.0.0"
    }

    init {
        require(key.isNotBlank()) { "key cannot be empty" }
        require(version.isNotBlank()) { "version cannot be empty" }
    }

    override fun toString(): String = "$key:$version"
}
