package t3.utils.bson.container;

/**
 * The entries of a container value, as the script writers read them.
 */
public interface ContainerView extends Iterable<Object> {
    /**
     * For adapter values, this equals the number of entries the iterator yields.
     */
    int getSize();
}
