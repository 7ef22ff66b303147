package t3.utils.bson.access;

import t3.utils.bson.container.ContainerAdapter;

/**
 * A container type with its adapter.
 */
public interface ArrayAccessor extends ContainerAdapter {
}
