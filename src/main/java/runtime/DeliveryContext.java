/*
 * Names the group that stored events belong to and are uploaded by.
 */
package runtime;

public class DeliveryContext {
    public final String name;

    public DeliveryContext(String name) {
        this.name = name;
    }
}
