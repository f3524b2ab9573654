/*
 * Holds one shared Jackson ObjectMapper for tests, taken from Utils.jsonMapper().
 */
package ai.cheq.sst.android.core

import com.fasterxml.jackson.databind.ObjectMapper

class TestUtils {
    companion object {
        val jsonMapper: ObjectMapper = Utils.jsonMapper()
    }
}
