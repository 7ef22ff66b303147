package t3.utils.bson.container;

import t3.utils.bson.access.ArrayView;
import t3.utils.bson.collection.CollectionView;

/**
 * A container value seen as its entries, for every kind of generator.
 */
public interface ContainerValue extends Container, ContainerView, CollectionView, ArrayView {
}
