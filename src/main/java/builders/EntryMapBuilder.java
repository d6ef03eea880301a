/*
 * An insertion-ordered map whose put refuses writes once readOnly is set and keeps length equal to
 * size. For example, put("a", 1) then put("a", 2) returns 1 and leaves length at 1. EMPTY is made
 * read-only when the class loads.
 */
package builders;

import java.util.LinkedHashMap;

public class EntryMapBuilder extends LinkedHashMap<String, Object> {
    public static final EntryMapBuilder EMPTY = new EntryMapBuilder(0);

    static {
        EMPTY.readOnly = true;
    }

    public boolean readOnly;
    public int length;

    public EntryMapBuilder(int capacity) {
        super(capacity);
    }

    @Override
    public Object put(String key, Object value) {
        ensureMutable();
        Object previous = super.put(key, value);
        length = size();
        return previous;
    }

    public void ensureMutable() {
        if (readOnly) throw new UnsupportedOperationException("map is read-only");
    }
}
