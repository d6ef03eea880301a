/*
 * Gives a collection's size as a capacity hint, and 10 for any other Iterable.
 */
package collect;

import java.util.Collection;

public final class Iterables {
    public static int sizeHint(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
