/*
 * Builds the shared Jackson JSON mapper and holds a string-shortening helper. The mapper supports
 * java.time types, writes map entries sorted by key, writes dates as text instead of numeric
 * timestamps and includes the source in parse-error locations.
 */
package ai.cheq.sst.android.core

import com.fasterxml.jackson.core.StreamReadFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule

public class Utils {
    public companion object {
        public val jsonMapper: ObjectMapper = jsonMapper()

        /**
         * The initializer runs after the defaults are set, so a caller's settings override them;
         * the shared jsonMapper uses the empty default.
         */
        public fun jsonMapper(initializer: (JsonMapper.Builder) -> Unit = {}): JsonMapper {
            val builder = JsonMapper.builder()
                .addModule(JavaTimeModule())
                .enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS)
                .enable(StreamReadFeature.INCLUDE_SOURCE_IN_LOCATION)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)

            initializer(builder)

            return builder.build()
        }

        internal fun String.truncate(maxLength: Int): String {
            return if (this.length <= maxLength) {
                this
            } else {
                // Three characters are kept back for the ellipsis: "abcdefghij".truncate(8) gives
                // "abcde..." with length exactly 8.
                this.substring(0, maxLength - 3) + "..."
            }
        }
    }
}
