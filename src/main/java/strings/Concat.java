/*
 * Appends each part's string form, so join("a", 1, null) gives "a1null".
 */
package strings;

public final class Concat {
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
