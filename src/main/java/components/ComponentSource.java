/*
 * A marker interface with no members, taken by InstanceFactory.getTarget.
 */
package components;

public interface ComponentSource {
}
