/*
 * Builds an insertion-ordered map from key-value pairs; a repeated key keeps its first position
 * but takes the last value.
 */
package collect;

import java.util.LinkedHashMap;
import java.util.Map;

import core.KeyValue;

public final class Maps {
    public static Map<String, Object> mapOf(KeyValue[] entries) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValue entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}
