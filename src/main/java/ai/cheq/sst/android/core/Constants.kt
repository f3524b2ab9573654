package ai.cheq.sst.android.core

/**
 * A single tag lets all SDK log output be filtered by one value.
 */
internal object Constants {

    /**
     * Tag for logging
     **/
    const val TAG = "cheq.sst"

}
