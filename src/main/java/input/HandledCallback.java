/*
 * Reports whether an input event was handled.
 */
package input;

public interface HandledCallback {
    void onHandled(boolean handled);
}
