/*
 * Supplies the string key that a stored value is filed under.
 */
package ai.cheq.sst.android.core.storage

interface Identifiable {
    fun id(): String
}
