package t3.utils.bson.container;

/**
 * The entries of a container value: list elements, or the key-value entries of a document.
 */
public interface Container extends Iterable<Object> {
    /**
     * The number of entries, counting each key-value entry of a document once.
     */
    int getSize();
}
