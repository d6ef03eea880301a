/*
 * Maps numeric identifiers to objects and rejects an identifier that is already in use.
 * Host-created objects get identifiers counted up from 65536, so the first is 65536 and the second
 * is 65537.
 */
package app.channel;

import java.util.HashMap;
import java.util.Map;

public class InstanceManager {
    public final Map<Long, Object> instances = new HashMap<>();
    private long nextIdentifier = 65536;

    public synchronized void addInstance(Object instance, long identifier) {
        if (instances.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier is already in use: " + identifier);
        }
        instances.put(identifier, instance);
    }

    public synchronized long addHostCreatedInstance(Object instance) {
        addInstance(instance, nextIdentifier);
        return nextIdentifier++;
    }
}
