/*
 * Orders maps by their "label" string, ignoring case, so "apple" sorts before "Browser"; each
 * label must be a non-null String.
 */
package host;

import java.util.Comparator;
import java.util.Map;

public class AppEntryComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        return String.CASE_INSENSITIVE_ORDER.compare((String) ((Map<?, ?>) a).get("label"), (String) ((Map<?, ?>) b).get("label"));
    }
}
