/*
 * Wraps the result passed to a ResultCallback, which may be a Failure.
 */
package core;

public class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }
}
