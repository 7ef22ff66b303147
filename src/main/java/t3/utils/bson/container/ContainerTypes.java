package t3.utils.bson.container;

/**
 * The container type of a class, or null when it is no container.
 */
public final class ContainerTypes {
    private ContainerTypes() {
    }

    public static ContainerType forClass(Class<?> type) {
        // Null when the class is not a list, a map or a BSON document.
        return ContainerAdapters.adapterFor(type);
    }
}
