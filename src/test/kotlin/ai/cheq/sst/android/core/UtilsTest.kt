/*
 * Checks that the shared Jackson mapper sorts map keys and writes Instant as ISO-8601 text, and
 * that an initializer can change a fresh mapper's features.
 */
package ai.cheq.sst.android.core

import com.fasterxml.jackson.databind.SerializationFeature
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsTest {
    @Test
    fun jsonMapperSortsKeysWritesIsoDatesAndTakesAnInitializer() {
        val value = linkedMapOf("b" to Instant.EPOCH, "a" to 1)

        assertEquals("""{"a":1,"b":"1970-01-01T00:00:00Z"}""", Utils.jsonMapper.writeValueAsString(value))
        val unsorted = Utils.jsonMapper { it.disable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS) }
        assertEquals("""{"b":"1970-01-01T00:00:00Z","a":1}""", unsorted.writeValueAsString(value))
    }
}
