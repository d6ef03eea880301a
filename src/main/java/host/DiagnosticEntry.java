/*
 * One recorded diagnostic: the time it happened in epoch milliseconds, a short code, the exception
 * class name and the message.
 */
package host;

public class DiagnosticEntry {
    public final long timestampMs;
    public final String code;
    public final String exceptionClass;
    public final String message;

    public DiagnosticEntry(long timestampMs, String code, String exceptionClass, String message) {
        this.timestampMs = timestampMs;
        this.code = code;
        this.exceptionClass = exceptionClass;
        this.message = message;
    }
}
