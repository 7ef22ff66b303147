package t3.utils.bson.collection;

import t3.utils.bson.container.ContainerAdapter;

/**
 * A container type with its adapter.
 */
public interface CollectionType extends ContainerAdapter {
}
