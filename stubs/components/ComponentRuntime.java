// Stand-in for Firebase's component runtime: a factory is registered per type, and an instance
// is got by asking that factory with this runtime as its source.
package components;

import java.util.HashMap;
import java.util.Map;

import factories.InstanceFactory;

public class ComponentRuntime implements ComponentSource {
    private final Map<Class<?>, InstanceFactory> factories = new HashMap<>();

    public void register(Class<?> type, InstanceFactory factory) {
        factories.put(type, factory);
    }

    public Object get(Class<?> type) {
        return factories.get(type).getTarget(this);
    }
}
