/*
 * Collects diagnostics in one process-wide list. record only appends, under lock, and any other
 * code that reads entries should hold the same lock, since ArrayList is not thread-safe.
 */
package host;

import java.util.ArrayList;
import java.util.List;

public final class Diagnostics {
    public static final Object lock = new Object();
    public static final List<DiagnosticEntry> entries = new ArrayList<>();

    public static void record(String code, String exceptionClass, String message) {
        synchronized (lock) {
            entries.add(new DiagnosticEntry(System.currentTimeMillis(), code, exceptionClass, message));
        }
    }
}
