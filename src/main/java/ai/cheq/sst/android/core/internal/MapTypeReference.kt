package ai.cheq.sst.android.core.internal

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Jackson type of a JSON object read as a string-keyed map.
 */
internal class MapTypeReference private constructor() : TypeReference<Map<String, Any>>() {
    companion object {
        val INSTANCE = MapTypeReference()
    }
}
