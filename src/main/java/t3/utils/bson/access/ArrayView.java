package t3.utils.bson.access;

/**
 * The entries of a container value, as the Java driver writers read them.
 */
public interface ArrayView extends Iterable<Object> {
    /**
     * The number of entries held by the container value.
     */
    int getSize();
}
