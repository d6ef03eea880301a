/*
 * Returns true for empty or whitespace-only text; text must not be null.
 */
package text;

public final class Strings {
    public static boolean isBlank(CharSequence text) {
        return text.toString().isBlank();
    }
}
