package t3.utils.bson.container;

/**
 * Turns a value of one container type into its entries.
 */
public interface ContainerAdapter {
    /**
     * The value must be of the type this adapter was looked up for.
     */
    ContainerValue adapt(Object value);
}
