/*
 * One unit of work that returns an object when executed.
 */
package sync;

public interface CriticalWork {
    Object execute();
}
