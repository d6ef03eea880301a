/*
 * A single-constant enum, so NoValue.INSTANCE is the only value of its type.
 */
package core;

public enum NoValue {
    INSTANCE
}
