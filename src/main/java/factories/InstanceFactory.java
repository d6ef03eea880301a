/*
 * Returns an object obtained from a ComponentSource.
 */
package factories;

import components.ComponentSource;

public interface InstanceFactory {
    Object getTarget(ComponentSource source);
}
