/*
 * Carries a single int kind, which EventStore.query takes.
 */
package persistence;

public class StoreQuery {
    public final int kind;

    public StoreQuery(int kind) {
        this.kind = kind;
    }
}
