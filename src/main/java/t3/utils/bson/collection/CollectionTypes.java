package t3.utils.bson.collection;

import t3.utils.bson.container.ContainerTypes;

/**
 * The container type of a class, or null when it is no container.
 */
public final class CollectionTypes {
    private CollectionTypes() {
    }

    public static CollectionType of(Class<?> type) {
        // A null result stays null. A result that is no CollectionType throws ClassCastException.
        return (CollectionType) ContainerTypes.forClass(type);
    }
}
