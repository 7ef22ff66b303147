package t3.utils.bson.access;

import t3.utils.bson.container.ContainerTypes;

/**
 * The container type of a class, or null when it is no container.
 */
public final class ArrayAccessors {
    private ArrayAccessors() {
    }

    public static ArrayAccessor of(Class<?> type) {
        // A null result stays null. A result that is no ArrayAccessor throws ClassCastException.
        return (ArrayAccessor) ContainerTypes.forClass(type);
    }
}
