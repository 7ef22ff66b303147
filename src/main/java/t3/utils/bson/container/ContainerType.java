package t3.utils.bson.container;

/**
 * A container type with its adapter.
 */
public interface ContainerType extends ContainerAdapter {
}
