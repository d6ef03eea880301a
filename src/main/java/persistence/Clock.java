/*
 * Supplies the current time in milliseconds, as System::currentTimeMillis does in MainActivity.
 */
package persistence;

public interface Clock {
    long getTime();
}
