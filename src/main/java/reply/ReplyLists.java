/*
 * Wraps one value in an immutable single-element list.
 */
package reply;

import java.util.Collections;
import java.util.List;

public final class ReplyLists {
    public static List<Object> wrap(Object value) {
        return Collections.singletonList(value);
    }
}
