package ai.cheq.sst.android.core

/**
 * Class for setting strict mode policy.
 */
object SstStrictMode {
    /**
     * Sets the policy.
     *
     * @param policy The policy to set.
     */
    fun setNotConfiguredPolicy(policy: NotConfiguredPolicy) {
        // This object keeps no state of its own; the policy lives in NotConfiguredPolicy.
        NotConfiguredPolicy.set(policy)
    }
}
