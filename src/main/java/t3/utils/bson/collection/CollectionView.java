package t3.utils.bson.collection;

/**
 * The entries of a container value, as the C# writers read them.
 */
public interface CollectionView extends Iterable<Object> {
    /**
     * The number of entries held by the container value.
     */
    int getSize();
}
